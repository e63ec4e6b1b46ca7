/*
 * Passes each item event, whichever state it reports, on to the EwPreferencesPage as a
 * notifyChanged call.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionItemListener implements ItemListener {
	private EwPreferencesPage panel;

	OptionItemListener(EwPreferencesPage panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}
}
