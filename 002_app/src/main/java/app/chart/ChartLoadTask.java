/*
 * Background task that sets the loader's timestamp from its newest bar's end time, or from the
 * current service time when there are no bars. It then releases the loader and notifies the
 * callback and each bar listener through onLoaded(true).
 */
package app.chart;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.service.ServiceHome;
import task.AbstractTask;

final class ChartLoadTask extends AbstractTask {
  private DataLoadListener callback;
  private BarDataManager loader;

  ChartLoadTask(BarDataManager loader, DataLoadListener callback) {
    this.loader = loader;
    this.callback = callback;
  }

  @Override
  public final void execute() {
    if (!loader.acquire()) return;
    try {
      if (!CommonUtils.isEmpty(loader.bars)) {
        // Use the last known bar to get the latest from this point
        loader.setTimestamp(loader.bars.get(loader.bars.size() - 1).getEndTime());
      }
      else {
        loader.setTimestamp(ServiceHome.getCurrentTime());
      }
    }
    catch (MWException e) {
      e.printStackTrace();
    }
    finally {
      try {
        loader.reset2();
        // reset2 runs before the finished check, so a finished load is still reset but no listener
        // is told.
        if (loader.finished) return;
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
