/*
 * Flips the option-enabled flag of the analysis host that owns this action and shows that flag as
 * the selected state. reset reads the owner directly, while refresh reads the host from
 * getChartPanel.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;

/**
 * Toggles the option-enabled state of the owning chart
 */
public final class ToggleOptionAction extends ChartAction {

	public ToggleOptionAction(Object owner) {
		super(owner, ChartActions.LOCK_STUDIES);
		refresh();
	}
	
	@Override
    public final void reset() {
		var chart = (AnalysisHost)getOwner();
		if (chart == null) return;
		var optEnabled = chart.isOptionEnabled();
		chart.setOptionEnabled(!optEnabled);
		// Refreshing right after the flip makes the checked state follow the new flag.
		refresh();
	}

	@Override
    public final void refresh() {
		AnalysisHost chart = getChartPanel();
		if (chart == null) return;
    	// Whenever a host is found the action is enabled, and its selected state mirrors the
    	// host's flag.
    	setEnabled(true);
    	setSelected(chart.isOptionEnabled());
	}
}
