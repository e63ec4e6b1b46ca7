/*
 * Finishes a bar-size change once its data has loaded. With no bars, it clears the data, resets
 * zoom from the saved context and shows a no-data message. Otherwise it applies the new size, lays
 * out the graphs, refreshes day stats and quotes, and marks the chart loaded. In both cases the
 * load monitor, if there is one, is stopped.
 */
package app.chart;

import chart.tools.ZoomContext;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;

import javafx.application.Platform;

/**
 * Bar size change callback.
 */
final class BarSizeChangeCallback implements DataLoadListener {
  private ZoomContext task;
  private BarSize barSize;
  private BarSize newBarSize;
  private CompositeGraphView chart;

  BarSizeChangeCallback(CompositeGraphView chart, ZoomContext task, BarSize barSize, BarSize newBarSize) {
    this.chart = chart;
    this.task = task;
    this.barSize = barSize;
    this.newBarSize = newBarSize;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    // finishLoad also runs when there are no bars, even if callbacks is false, so the no-data path
    // always ends the load.
    if (callbacks || !chart.data.hasBars()) chart.finishLoad();
    if (!chart.data.hasBars()) {
      chart.data.reset2();
      chart.resetZoom(task);
      chart.getDockPane().showMessage("TITLE_NO_DATA", "E_BAR_SIZE_NO_DATA");
      if (chart.getLoadMonitor() != null) chart.getLoadMonitor().stop();
    }
    else {
      chart.applyBarSize(newBarSize);
      chart.layoutGraphs();
      chart.getData().updateDayStats();
      chart.updateQuotes();
      chart.setLoaded(true);
      if (chart.getLoadMonitor() != null) chart.getLoadMonitor().stop();
      // The size applied is newBarSize. When it differs from barSize, a layout refresh is queued
      // on the JavaFX application thread.
      if (!CommonUtils.isSame(barSize, newBarSize)) {
        Platform.runLater(() -> chart.refreshLayout());
      }
    }
  }
}
