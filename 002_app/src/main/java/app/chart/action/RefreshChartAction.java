/*
 * Reapplies the chart's current settings through applySettings, and does nothing when there is no
 * data source.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;

/**
 * Reapplies the settings of the chart
 */
public final class RefreshChartAction extends ChartAction {

	public RefreshChartAction(Object owner) {
		super(owner, ChartActions.RESET_SPACE);
	}

	@Override
	public final void reset() {
		var chart = getDataSource();
		if (chart == null) return;
		chart.applySettings();
	}
}
