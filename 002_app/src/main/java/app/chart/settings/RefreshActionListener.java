/*
 * Action handler that only asks the owning page to recompute which controls are enabled; it does
 * not signal a settings change.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {

	RefreshActionListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		this.page.updateEnabledState2();
	}

	private EwPreferencesPage page;
}
