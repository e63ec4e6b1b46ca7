/*
 * Flips the painter's chart-buttons flag and reads it back as the checked state, then tells the
 * graphs to stop before rebuilding them. refresh() mirrors the flag and shows checked when there
 * is no chart data source.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleGridAction extends ChartAction {
  public ToggleGridAction(Object source) {
    super(source, ChartActions.SHOW_CHART_BUTTONS);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    boolean showChartButtons = chart.getChartPainter().isShowChartButtons();
    chart.getChartPainter().setShowChartButtons(!showChartButtons);
    setSelected(chart.getChartPainter().isShowChartButtons());
    // The graphs are told to stop before the rebuild; no other toggle here makes this call.
    chart.notifyGraphsStop();
    chart.rebuildGraphs();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) selected = chart.getChartPainter().isShowChartButtons();
    setSelected(selected);
  }
}
