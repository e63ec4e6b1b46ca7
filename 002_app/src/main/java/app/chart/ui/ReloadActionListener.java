package app.chart.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Submits the edited order when the submit button fires.
 */
final class ReloadActionListener implements ActionListener {
	private TradePanel panel;

	
	ReloadActionListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TradePanel.applyOrderChanges(panel);
	}
}
