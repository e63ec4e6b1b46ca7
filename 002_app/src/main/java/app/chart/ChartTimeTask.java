/*
 * Background task that loads count bars for the given timestamp and logs any load error. It then
 * releases the loader, subscribes the ticker and notifies the callback and each bar listener,
 * unless the load has finished.
 */
package app.chart;

import com.melsanex.common.MWException;
import task.AbstractTask;

final class ChartTimeTask extends AbstractTask {
  private long timestamp;
  private int count;
  private DataLoadListener callback;
  private BarDataManager loader;

  ChartTimeTask(BarDataManager loader, long timestamp, int count, DataLoadListener callback) {
    this.loader = loader;
    this.timestamp = timestamp;
    this.count = count;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    if (!loader.acquire()) return;
    try {
      loader.loadTimeRange(timestamp, count);
    }
    catch (MWException e) {
      loader.logLoadError(e);
    }
    finally {
      try {
        loader.reset2();
        if (loader.finished) return;
        // The ticker is subscribed only after reset2 and only for unfinished loads, even when
        // loadTimeRange failed.
        loader.subscribeTicker(false);
        if (callback != null) callback.dataLoaded(true);
        if (loader.barListeners != null)
          for (ChartEventListener pcl : loader.barListeners.getAll())
            pcl.onLoaded(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
