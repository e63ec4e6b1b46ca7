/*
 * Reloads one panel's data. Its callback rebuilds the graphs afterwards, and the host argument is
 * not kept.
 */
package app.chart.ui;

import app.chart.ChartPanel2;
import task.AbstractTask;

final class ReloadDataAction extends AbstractTask {
  final ChartPanel2 loader;

  ReloadDataAction(AnalysisHost chart, ChartPanel2 panel) {
    this.loader = panel;
  }

  @Override
  public final void execute() { loader.loadData(new ReloadLoadedCallback(this)); }
}
