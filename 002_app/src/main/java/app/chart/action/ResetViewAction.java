/*
 * Reloads the chart's data with no load callback, then recalculates the chart when the main
 * graph's selection-changed check returns true. Nothing happens without a data source.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.LoadCallback;
import app.data.PriceGraph;

public final class ResetViewAction extends ChartAction {
  public ResetViewAction(Object source) {
    super(source, ChartActions.SHIFT_TO_PRESENT);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    chart.loadData((LoadCallback) null);
    PriceGraph g = chart.getMainGraph();
    if (g.onSelectionChanged()) chart.recalculate();
  }
}
