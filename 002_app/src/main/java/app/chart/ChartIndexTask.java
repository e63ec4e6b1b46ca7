/*
 * Background task that reloads the loader's bars and recomputes its start and end indexes from the
 * current and last bars. It then releases the loader and notifies the callback, unless loading has
 * finished.
 */
package app.chart;

import com.melsanex.common.MWException;
import task.AbstractTask;

final class ChartIndexTask extends AbstractTask {
  private DataLoadListener callback;
  private BarDataManager loader;

  ChartIndexTask(BarDataManager loader, DataLoadListener callback) {
    this.loader = loader;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    // When acquire fails the task returns without notifying anyone.
    if (!loader.acquire()) return;
    try {
      loader.refreshBars();
      if (loader.bars != null) {
        loader.endIndex = loader.bars.indexOf(loader.lastBar);
        loader.startIndex = loader.bars.indexOf(loader.currentBar);
      }
    }
    catch (MWException e) {
      e.printStackTrace();
    }
    finally {
      try {
        loader.reset2();
        if (loader.finished) return;
        if (callback != null) callback.dataLoaded(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
