/*
 * Preset callback that refreshes the trade panel's order buttons on both update and cancel. After
 * an update it also queues RevalidateTask2 to relayout the panel.
 */
package app.chart.ui;

import app.dom.PresetCallback;

import javax.swing.SwingUtilities;

final class ReloadListener implements PresetCallback {
	final TradePanel panel;

	
	ReloadListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void onUpdate() {
		panel.updateOrderButtons();
		SwingUtilities.invokeLater(new RevalidateTask2(this));
	}

	@Override
	public final void onCancel() {
		panel.updateOrderButtons();
	}
}
