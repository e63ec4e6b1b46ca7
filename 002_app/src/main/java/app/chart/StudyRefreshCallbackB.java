/*
 * After a load, asks each graph of the chart to reload its child waves, whatever the callbacks
 * flag.
 */
package app.chart;

/**
 * Study refresh callback.
 */
final class StudyRefreshCallbackB implements DataLoadListener {
  private CompositeGraphView chart;

  StudyRefreshCallbackB(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    for (Graph gx : chart.graphs.asList()) {
      gx.reloadChildWaves();
    }
  }
}
