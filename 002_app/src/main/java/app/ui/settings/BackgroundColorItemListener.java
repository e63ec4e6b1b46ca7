/*
 * Writes the panel's current indicator values back to settings each time the item state of the
 * component it is attached to changes.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

@SuppressWarnings("serial")
final class BackgroundColorItemListener implements ItemListener {
	private IndicatorSettingsPanel panel;
	
	BackgroundColorItemListener(IndicatorSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.applyChanges();
	}
}
