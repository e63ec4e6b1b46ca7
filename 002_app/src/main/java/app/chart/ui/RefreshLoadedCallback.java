/*
 * Once a refresh load ends, rebuilds the panel's graphs only if the main graph has data, whatever
 * the success flag says. Only then is the panel passed to the host's chart ready listener, if one
 * is set.
 */
package app.chart.ui;

import app.chart.DataLoadListener;

final class RefreshLoadedCallback implements DataLoadListener {
  private RefreshDataAction refreshAction;
  
  RefreshLoadedCallback(RefreshDataAction action) { this.refreshAction = action; }

  @Override
  public final void dataLoaded(boolean success) {
    try {
      if (refreshAction.loader.getMainGraph().hasData()) {
        refreshAction.loader.rebuildGraphs();
        // Notify the chart ready listener, if any
        if (refreshAction.owner.chartReadyListener != null)
          refreshAction.owner.chartReadyListener.accept(refreshAction.loader);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
