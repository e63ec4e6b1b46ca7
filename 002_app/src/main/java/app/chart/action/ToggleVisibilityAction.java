package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.LoadCallback;

/**
 * Toggles the chart's extended-data flag and the action's checked state, both derived from the
 * chart's replay state.
 */
public final class ToggleVisibilityAction extends ChartAction {
  public ToggleVisibilityAction(Object target) {
    super(target, ChartActions.EXTENDED_DATA);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    // Both values come from isReplaying(), not from their previous values, so repeated calls set
    // the same state.
    chart.setExtendedData(!chart.isReplaying());
    setSelected(!chart.isReplaying());
    chart.rebuildGraphs();
    chart.loadData((LoadCallback) null);
  }

  @Override
  public final void refresh() {
    super.refresh();
    // With no chart the action shows as checked.
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) selected = !chart.isReplaying();
    setSelected(selected);
  }
}
