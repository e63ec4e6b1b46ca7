/*
 * Saves the panel's settings whenever the text color picker it is attached to reports an item
 * state change.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

@SuppressWarnings("serial")
final class TextColorItemListener implements ItemListener {
	private IndicatorSettingsPanel panel;
	
	TextColorItemListener(IndicatorSettingsPanel settings) {
		this.panel = settings;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.applyChanges();
	}
}
