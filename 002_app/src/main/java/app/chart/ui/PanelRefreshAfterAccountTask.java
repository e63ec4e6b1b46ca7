/*
 * Runnable that recomputes the trade panel's P&L first and then refreshes its action buttons.
 */
package app.chart.ui;

final class PanelRefreshAfterAccountTask implements Runnable {
	private TradePanel panel;

	
	PanelRefreshAfterAccountTask(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void run() {
		panel.updatePnl();
		panel.updateActionButtons();
	}
}
