package app.chart.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the trade panel when the button fires.
 */
final class ReloadActionListener implements ActionListener {
	private TradePanel panel;

	
	ReloadActionListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		TradePanel.reload(panel);
	}
}
