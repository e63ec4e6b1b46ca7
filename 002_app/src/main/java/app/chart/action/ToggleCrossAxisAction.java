/*
 * Flips the painter's trend-line flag, rebuilds the graphs and reads the new value back as the
 * checked state. refresh() mirrors the flag and enables the action only while analysis is shown.
 * Without a chart it shows checked and leaves the enabled state to the superclass.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleCrossAxisAction extends ChartAction {
  public ToggleCrossAxisAction(Object target) {
    super(target, ChartActions.SHOW_TREND_LINES);
  }

  @Override
  public final void reset() {
    ChartPanel2 c = getDataSource();
    if (c == null) return;
    boolean showTrendLines = c.getChartPainter().isShowTrendLines();
    c.getChartPainter().setShowTrendLines(!showTrendLines);
    setSelected(c.getChartPainter().isShowTrendLines());
    c.rebuildGraphs();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 c = getDataSource();
    if (c != null) {
      selected = c.getChartPainter().isShowTrendLines();
      setEnabled(c.getChartPainter().isShowAnalysis());
    }
    setSelected(selected);
  }
}
