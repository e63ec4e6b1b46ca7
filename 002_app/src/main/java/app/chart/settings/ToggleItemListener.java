/*
 * Reacts only when a component becomes selected: deselection events return early, and a selection
 * applies the owner's interval default before updating its OK button.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleItemListener implements ItemListener {
	private AddBarSizeDialog owner;

	ToggleItemListener(AddBarSizeDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}
		owner.applyIntervalDefault();
		owner.updateOkButton();
	}
}
