/*
 * Action handler that restores the page's selected degree settings to their defaults, reloads that
 * degree into the controls, refreshes enabled states and signals a change.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSelectionListener implements ActionListener {
	
	ClearSelectionListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		final EwPreferencesPage page = this.page;
		// With no degree chosen there is nothing to reset, so the click does nothing.
		if (null == page.currentSettings)
			return;
		page.currentSettings.reset();
		EwPreferencesPage.selectDegree(page, page.currentSettings.getDegree());
		page.updateEnabledState2();
		page.notifyChanged();
	}

	private EwPreferencesPage page;
}
