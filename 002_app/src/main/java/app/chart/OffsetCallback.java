/*
 * After a load, if there are fewer bars than the chart can show, the window is reset to run from
 * index 0 to the visible bar count and is then redrawn.
 */
package app.chart;

/**
 * Data load listener for offset
 */
final class OffsetCallback implements DataLoadListener {
  private CompositeGraphView chart;

  OffsetCallback(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    if (callbacks) {
      chart.finishLoad();
    }
    if (chart.data.getBarCount() < chart.getVisibleBars()) {
      chart.data.setCurrentIndex(0);
      chart.data.setLastIndex(chart.getVisibleBars());
      chart.redrawGraphs();
    }
  }
}
