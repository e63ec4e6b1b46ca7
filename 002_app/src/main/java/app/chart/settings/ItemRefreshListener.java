/*
 * AWT item handler that tells the owning page its settings changed each time a watched item is
 * selected or deselected.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener implements ItemListener {
	
	ItemRefreshListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public final void itemStateChanged(final ItemEvent evt) {
		this.page.notifyChanged();
	}

	private EwPreferencesPage page;
}
