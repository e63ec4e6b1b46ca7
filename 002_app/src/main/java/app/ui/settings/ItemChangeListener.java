/*
 * Forwards each item selection change to the bar width dialog so that it recomputes which of its
 * controls are enabled.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener {
	private BarWidthDialog panel;
	
	ItemChangeListener(BarWidthDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.updateEnabledState();
	}
}
