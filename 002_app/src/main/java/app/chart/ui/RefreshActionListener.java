/*
 * Button handler that cancels or discards the trade panel's order. It then stops the replay
 * controller, but only when a trading context and a controller both exist.
 */
package app.chart.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	private TradePanel panel;

	
	RefreshActionListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TradePanel.cancelOrDiscardOrder(panel);
		if (panel.tradingContext != null && panel.tradingContext.getReplayController() != null) {
			panel.tradingContext.getReplayController().stop();
		}
	}
}
