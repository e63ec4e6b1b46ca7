/*
 * Reruns the ratio dialog's updateState on each item change from its colour, width, dash and
 * outline controls.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RefreshItemListener implements ItemListener {
	private RatioSettingsDialog dialog;
	
	RefreshItemListener(RatioSettingsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e) {
		this.dialog.updateState();
	}
}
