/*
 * Flips whether the owning AnalysisHost shows history, mirrors that in the checked state, and then
 * rebuilds and repaints the trades of the host's chart.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;

/**
 * The Class ToggleDataSeriesAction.
 */
public final class ToggleDataSeriesAction extends BaseAction {

	
	/**
	 * Instantiates a new toggle data series action.
	 *
	 * @param owner the owner
	 */
	public ToggleDataSeriesAction(Object owner) {
		super(owner, ChartActions.SHOW_HISTORY);
		refresh();
	}

	
	@Override
	public final void reset() {
		AnalysisHost item = (AnalysisHost) getOwner();
		item.setHistoryShown(!item.isHistoryShown());
		setSelected(item.isHistoryShown());
		ChartPanel2 panel = item.getChart();
		// When the host has no chart, only the flag and the checked state change and no repaint
		// happens.
		if(panel == null) return;
		// Trades are refreshed, trade mode is set to 0 and trades are refreshed again before the
		// redraw and the host display update.
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().setTradeMode(0);
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().redraw();
		item.updateDisplay();
	}

	@Override
	public final void refresh() {
		super.refresh();
		AnalysisHost item = (AnalysisHost) getOwner();
		// A missing owner disables the action and leaves the checked state unchanged.
		if(item == null) setEnabled(false);
		else {
			setEnabled(true);
			setSelected(item.isHistoryShown());
		}
	}
}
