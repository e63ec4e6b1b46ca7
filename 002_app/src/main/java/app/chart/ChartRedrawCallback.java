package app.chart;

/**
 * Callback for chart redraw after data load.
 */
final class ChartRedrawCallback implements DataLoadListener {
  private CompositeGraphView chart;

  ChartRedrawCallback(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    // finishLoad runs only when called from a load task. The redraw always happens.
    if (callbacks) chart.finishLoad();
    chart.redrawGraphs();
  }
}
