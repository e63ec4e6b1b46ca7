/*
 * Ignores the callbacks flag and, after a load, asks every graph of the chart to reload its child
 * waves.
 */
package app.chart;

/**
 * Callback for study value refresh.
 */
final class StudyRefreshCallback implements DataLoadListener {
  private CompositeGraphView chart;

  StudyRefreshCallback(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    for (Graph gx : chart.graphs.asList()) {
      gx.reloadChildWaves();
    }
  }
}
