/*
 * Swing action handler that first asks the owning page to recompute which controls are enabled,
 * and only then signals that its settings changed.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyAndRefreshListener implements ActionListener {
	
	ApplyAndRefreshListener(EwPreferencesPage page){
		this.page = page;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		final EwPreferencesPage page = this.page;
		page.updateEnabledState2();
		page.notifyChanged();
	}

	private EwPreferencesPage page;

}
