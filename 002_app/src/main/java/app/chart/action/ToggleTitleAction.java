/*
 * Flips the painter's grid flag, stores the new value as the checked state and rebuilds the
 * graphs. refresh() reads the flag again and shows checked when there is no chart.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleTitleAction extends ChartAction {
  public ToggleTitleAction(Object target) {
    super(target, ChartActions.SHOW_GRID);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    boolean showGrid = chart.getChartPainter().isShowGrid();
    chart.getChartPainter().setShowGrid(!showGrid);
    setSelected(chart.getChartPainter().isShowGrid());
    chart.rebuildGraphs();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) selected = chart.getChartPainter().isShowGrid();
    setSelected(selected);
  }
}
