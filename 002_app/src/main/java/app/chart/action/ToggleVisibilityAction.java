/*
 * reset() sets extended data to the opposite of the chart's extended-hours state, rebuilds the
 * graphs and reloads data with no callback. Both reset() and refresh() set the checked state to
 * the opposite of the chart's replay flag, and refresh() shows checked without a chart.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.LoadCallback;

/**
 * Toggles the chart's extended-data flag; the action's checked state is read back from the chart.
 */
public final class ToggleVisibilityAction extends ChartAction {
  public ToggleVisibilityAction(Object target) {
    super(target, ChartActions.EXTENDED_DATA);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    chart.setExtendedData(!chart.isExtendedHours());
    setSelected(!chart.isReplaying());
    chart.rebuildGraphs();
    chart.loadData((LoadCallback) null);
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) selected = !chart.isReplaying();
    setSelected(selected);
  }
}
