/*
 * Forwards every item event, selections and deselections alike, to the EwPreferencesPage as a
 * change notification.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckItemListener implements ItemListener {
	private EwPreferencesPage panel;

	CheckItemListener(EwPreferencesPage panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}
}
