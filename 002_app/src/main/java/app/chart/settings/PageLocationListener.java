/*
 * Used by DockPreferencesPanel on its page placement combo; each item event there becomes a
 * notifyChanged call on that panel.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PageLocationListener implements ItemListener {

	private DockPreferencesPanel panel;

	PageLocationListener(DockPreferencesPanel panel) {
		this.panel = panel;
	}


	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}
}
