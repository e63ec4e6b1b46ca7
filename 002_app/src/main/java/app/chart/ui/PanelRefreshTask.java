/*
 * Runnable that makes the trade panel reload its account list.
 */
package app.chart.ui;

final class PanelRefreshTask implements Runnable {
	private TradePanel panel;
	

	PanelRefreshTask(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void run() {
		panel.reloadAccounts();
	}
}
