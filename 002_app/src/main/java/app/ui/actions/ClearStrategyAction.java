package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.chart.ui.TradePanel;

/**
 * The Class ClearStrategyAction.
 */
public final class ClearStrategyAction extends BaseAction {


	/**
	 * Instantiates a new clear strategy action.
	 *
	 * @param owner the owner
	 */
	public ClearStrategyAction(Object owner) {
		// Assumes the owner is an AnalysisHost; the cast fails otherwise.
		super(owner, ChartActions.SHOW_ENTRY_PANEL);
	}

	@Override
	public final void reset() {
		AnalysisHost host = (AnalysisHost) getOwner();
		TradePanel tp = host.getTradePanel();
		// A host without a trade panel leaves nothing to update.
		if(tp == null) return;
		tp.setPositionsActive(isCheckable());
		// Relayout so the panel shows the new positions state.
		tp.layoutPanels();
	}
}
