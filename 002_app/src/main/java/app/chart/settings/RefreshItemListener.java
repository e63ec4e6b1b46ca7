/*
 * Item handler that signals the owning page's settings changed on every selection or deselection
 * event it receives.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RefreshItemListener implements ItemListener {
	
	RefreshItemListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public final void itemStateChanged(ItemEvent evt) {
		this.page.notifyChanged();
	}

	private EwPreferencesPage page;
}
