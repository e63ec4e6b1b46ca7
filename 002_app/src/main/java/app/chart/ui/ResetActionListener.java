package app.chart.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Places a market sell when the sell button fires.
 */
final class ResetActionListener implements ActionListener {
	private TradePanel panel;
	
	
	ResetActionListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TradePanel.sellMarket(panel);
	}
}
