/*
 * Calls notifyChanged on DockPreferencesPanel for every change event; that panel attaches it to
 * its divider size spinner.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DividerSizeListener implements ChangeListener {

	private DockPreferencesPanel panel;

	DividerSizeListener(DockPreferencesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void stateChanged(ChangeEvent ev) {
		panel.notifyChanged();
	}
}
