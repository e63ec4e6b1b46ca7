package app.chart.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lays the panels out again when the action fires.
 */
final class PanelActionListener implements ActionListener {
	private TradePanel panel;

	
	PanelActionListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TradePanel.layoutPanels(panel);
	}
}
