/*
 * Turns every action event from the component it is attached to into a notifyChanged call on the
 * EwPreferencesPage.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener {

	private EwPreferencesPage panel;

	DialogActionListener(EwPreferencesPage panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.notifyChanged();
	}
}
