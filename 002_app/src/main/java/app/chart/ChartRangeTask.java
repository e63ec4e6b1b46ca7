/*
 * Background task that clears the loader's session and then fetches barCount bars from the shifted
 * barIndex, unless the loader has finished.
 */
package app.chart;

import com.melsanex.common.MWException;
import task.AbstractTask;

final class ChartRangeTask extends AbstractTask {
  private int barIndex;
  private int barCount;
  private BarDataManager loader;

  ChartRangeTask(BarDataManager loader, int barIndex, int barCount) {
    this.loader = loader;
    this.barIndex = barIndex;
    this.barCount = barCount;
  }

  @Override
  public final void execute() {
    if (!loader.acquire()) return;
    try {
      loader.clearSession();
    }
    catch (MWException e) {
      e.printStackTrace();
    }
    finally {
      loader.reset2();
      if (loader.finished) return;
      // The fetch runs in finally, so it still happens when clearSession throws.
      loader.fetchRange(loader.shiftWindow(barIndex), barCount, true);
    }
  }
}
