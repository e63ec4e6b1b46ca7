/*
 * Handles the end of a bar-size load. With no bars, it clears the data, resets zoom and shows a
 * no-data message. Otherwise it marks the chart loaded and, if the two sizes differ, queues a size
 * apply and layout refresh on the JavaFX thread. The finally block ends the load when callback is
 * true, even after the early return on null data.
 */
package app.chart;

import chart.tools.ZoomContext;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;

import javafx.application.Platform;

/**
 * Bar size change listener.
 */
final class BarSizeChangeRunnable implements DataLoadListener {
  private ZoomContext task;
  private BarSize barSize;
  private BarSize newBarSize;
  private CompositeGraphView chart;

  BarSizeChangeRunnable(CompositeGraphView chart, ZoomContext task, BarSize barSize, BarSize newBarSize) {
    this.chart = chart;
    this.task = task;
    this.barSize = barSize;
    this.newBarSize = newBarSize;
  }

  @Override
  public final void dataLoaded(boolean callback) {
    try {
      BarDataManager data = chart.data;
      if (data == null) return;
      if (!data.hasBars()) {
        data.reset2();
        chart.resetZoom(task);
        chart.getDockPane().showMessage("TITLE_NO_DATA", "E_BAR_SIZE_NO_DATA");
      }
      else {
        chart.setLoaded(true);
        if (!CommonUtils.isSame(barSize, newBarSize)) {
          // Copied to a local so the queued lambda uses the value held at the time of this call.
          BarSize bs0 = barSize;
          Platform.runLater(() -> {
            chart.applyBarSize(bs0);
            chart.refreshLayout();
          });
        }
      }
    }
    finally {
      if (callback) chart.finishLoad();
    }
  }
}
