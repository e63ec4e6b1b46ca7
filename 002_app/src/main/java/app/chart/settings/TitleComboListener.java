/*
 * Reports selections in the title-style combo to the owning page through notifyChanged.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TitleComboListener implements ItemListener {
	private ChartTemplateSettingsPage owner;

	TitleComboListener(ChartTemplateSettingsPage page) {
		owner = page;
	}

	@Override
	public final void itemStateChanged( ItemEvent e ) {
		// Each change fires DESELECTED then SELECTED; only SELECTED notifies, so one change gives
		// one call.
		if( e.getStateChange() == ItemEvent.DESELECTED ) return;
		owner.notifyChanged();
	}
}
