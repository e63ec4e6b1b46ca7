/*
 * After a reload, rebuilds the panel's graphs when the main graph has data, without notifying any
 * listener. Exceptions are printed.
 */
package app.chart.ui;

import app.chart.DataLoadListener;

final class ReloadLoadedCallback implements DataLoadListener {
  private ReloadDataAction reloadAction;
  
  ReloadLoadedCallback(ReloadDataAction action) { this.reloadAction = action; }
  
  @Override
  public final void dataLoaded(boolean success) {
    try {
      if (reloadAction.loader.getMainGraph().hasData()) 
        reloadAction.loader.rebuildGraphs();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
