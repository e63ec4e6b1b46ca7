/*
 * Calls notifyChanged on the EwPreferencesPage for every change event it receives and ignores the
 * event's contents.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerChangeListener implements ChangeListener {
	private EwPreferencesPage panel;

	SpinnerChangeListener(EwPreferencesPage panel) {
		this.panel = panel;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		panel.notifyChanged();
	}
}
