/*
 * Reports selections in the default-template combo to the owning page through notifyChanged.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TemplateComboListener implements ItemListener {
	private ChartTemplateSettingsPage owner;

	TemplateComboListener(ChartTemplateSettingsPage page) {
		owner = page;
	}

	@Override
	public
	final void itemStateChanged(ItemEvent e) {
		// A selection change fires DESELECTED for the old item and SELECTED for the new; skipping
		// the first notifies once.
		if( e.getStateChange() == ItemEvent.DESELECTED ) return;
		owner.notifyChanged();
	}
}
