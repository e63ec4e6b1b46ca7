/*
 * Flips the painter's analysis flag, mirrors it in the checked state, rebuilds the graphs and then
 * updates the chart data. The commentary and trend-line toggles read this same flag to decide
 * whether they are enabled.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleLabelsAction extends ChartAction {
  public ToggleLabelsAction(Object target) {
    super(target, ChartActions.SHOW_ANALYSIS);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    boolean showAnalysis = chart.getChartPainter().isShowAnalysis();
    chart.getChartPainter().setShowAnalysis(!showAnalysis);
    setSelected(chart.getChartPainter().isShowAnalysis());
    chart.rebuildGraphs();
    // Data is updated after the rebuild; the other painter-flag toggles stop at the rebuild.
    chart.updateData();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) selected = chart.getChartPainter().isShowAnalysis();
    setSelected(selected);
  }
}
