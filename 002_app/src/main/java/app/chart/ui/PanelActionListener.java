package app.chart.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Places a market buy when the buy button fires.
 */
final class PanelActionListener implements ActionListener {
	private TradePanel panel;

	
	PanelActionListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TradePanel.buyMarket(panel);
	}
}
