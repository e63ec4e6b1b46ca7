/*
 * Relays every action event from the auto-update check boxes to AutoUpdatePanel.notifyChanged,
 * ignoring the event's contents.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoUpdateActionListener implements ActionListener {
	private AutoUpdatePanel panel;

	AutoUpdateActionListener(AutoUpdatePanel owner) {
		panel = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.notifyChanged();
	}
}
