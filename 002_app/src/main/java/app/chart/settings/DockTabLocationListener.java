/*
 * Attached to the tab placement combo in DockPreferencesPanel, it reports every item event there
 * as a page change.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DockTabLocationListener implements ItemListener {

	private DockPreferencesPanel panel;

	DockTabLocationListener(DockPreferencesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}
}
