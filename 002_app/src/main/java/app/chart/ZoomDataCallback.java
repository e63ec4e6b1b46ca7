package app.chart;

import com.melsanex.platform.sdk.common.BarSize;

/**
 * Callback for zoom data loading.
 */
final class ZoomDataCallback implements DataLoadListener {
  private BarSize barSize;
  private CompositeGraphView chart;

  ZoomDataCallback(CompositeGraphView chart, BarSize barSize) {
    this.chart = chart;
    this.barSize = barSize;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    // The load ends on the data queue: the view and its bar size (the tool bar's box) change on the FX thread.
    if (!javafx.application.Platform.isFxApplicationThread()) {
      javafx.application.Platform.runLater(() -> dataLoaded(callbacks));
      return;
    }
    // When no bars came back, finishLoad also runs without the callbacks flag, so loading ends
    // before the view state is popped.
    if (callbacks || !chart.data.hasBars()) chart.finishLoad();
    if (!chart.data.hasBars()) {
      chart.popViewState();
      chart.getDockPane().showMessage("TITLE_NO_DATA", "E_ZOOM_NO_DATA");
    }
    else {
      chart.applyBarSize(barSize);
      chart.setLoaded(true);
      chart.redrawGraphs();
    }
  }
}
