/*
 * Swing change handler that forwards every state change of its control to the owning page as a
 * settings change.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SettingsChangeListener implements ChangeListener {

	SettingsChangeListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		page.notifyChanged();
	}

	private EwPreferencesPage page;
}
