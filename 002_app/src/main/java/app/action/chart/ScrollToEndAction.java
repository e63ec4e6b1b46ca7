/*
 * Chart action, registered under NEXT_ANALYSIS, whose reset advances the chart panel to its next
 * analysis.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

public final class ScrollToEndAction extends ChartAction {
  public ScrollToEndAction(Object owner) {
	super(owner, ChartActions.NEXT_ANALYSIS);
  }

  @Override
  public final void reset() {
	getChartPanel().nextAnalysis();
  }
}
