/*
 * Swing change handler that passes every state change of the control it watches to the owning
 * page's changed notification.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshListener implements ChangeListener {
	
	ChangeRefreshListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public final void stateChanged(final ChangeEvent evt) {
		this.page.notifyChanged();
	}

	private EwPreferencesPage page;
}
