/*
 * Loads one panel's data again. Its callback reads both fields to rebuild the panel's graphs and
 * notify the host's chart ready listener.
 */
package app.chart.ui;

import app.chart.ChartPanel2;
import task.AbstractTask;

final class RefreshDataAction extends AbstractTask {
  final AnalysisHost owner;
  final ChartPanel2 loader;

  RefreshDataAction(AnalysisHost chart, ChartPanel2 panel) {
    this.owner = chart;
    this.loader = panel;
  }
  
  @Override
  public final void execute() {
    loader.loadData(new RefreshLoadedCallback(this));
  }
}
