/*
 * Chart action, registered under PREV_ANALYSIS, whose reset moves the chart panel to its previous
 * analysis.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

public final class ClearChartAction extends ChartAction {
  public ClearChartAction(Object owner) {
	super(owner, ChartActions.PREV_ANALYSIS);
  }

  @Override
  public final void reset() {
	getChartPanel().prevAnalysis();
  }
}
