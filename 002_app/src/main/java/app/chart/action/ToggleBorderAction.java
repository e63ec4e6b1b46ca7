/*
 * Flips the painter's range-outline flag, stores the new value as the checked state and rebuilds
 * the graphs. refresh() reads the flag again and shows checked when there is no chart data source.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleBorderAction extends ChartAction {
  public ToggleBorderAction(Object target) {
    super(target, ChartActions.SHOW_RANGE_OUTLINE);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    chart.getChartPainter().setShowRangeOutline(!chart.getChartPainter().isShowRangeOutline());
    setSelected(chart.getChartPainter().isShowRangeOutline());
    chart.rebuildGraphs();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) selected = chart.getChartPainter().isShowRangeOutline();
    setSelected(selected);
  }
}
