/*
 * Chart action, registered under PREV_BAR_SIZE, whose reset steps the chart panel back to its
 * previous bar size.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

public final class ZoomResetAction extends ChartAction {
  public ZoomResetAction(Object owner) {
	super(owner, ChartActions.PREV_BAR_SIZE);
  }

  @Override
  public final void reset() {
	getChartPanel().prevBarSize();
  }
}
