/*
 * Ends the load when callbacks is true, then redraws every graph of the chart.
 */
package app.chart;

/**
 * Chart redraw callback.
 */
final class ChartRedrawCallbackB implements DataLoadListener {
  private CompositeGraphView chart;

  ChartRedrawCallbackB(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    if (callbacks) chart.finishLoad();
    chart.redrawGraphs();
  }
}
