/*
 * Toggles whether the chart painter groups its graphs, then relays out and rebuilds them. refresh
 * mirrors the painter's grouped flag in the action's selected state.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleChartOptionAction extends ChartAction {
  public ToggleChartOptionAction(Object dataSource) { super(dataSource, ChartActions.GROUP_STUDIES); }

  @Override
  public final void reset() {
    ChartPanel2 cp = getDataSource();
    // Without a chart panel the toggle does nothing.
    if (cp == null) return;

    boolean check = cp.getChartPainter().isGrouped();
    cp.getChartPainter().setGrouped(!check);
    // The selection is read back from the painter rather than taken from !check, so it shows the
    // value the painter actually stored.
    setSelected(cp.getChartPainter().isGrouped());
    // Graphs must be laid out and rebuilt after the grouping changes
    cp.layoutGraphs2();
    cp.rebuildGraphs();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean check = true;
    ChartPanel2 cp = getDataSource();
    // With no chart panel the action is shown as selected by default.
    if (cp != null) check = cp.getChartPainter().isGrouped();
    setSelected(check);
  }
}
