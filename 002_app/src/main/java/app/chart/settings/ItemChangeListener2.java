/*
 * On selection events, asks an AddBarSizeDialog to recompute its OK button. Deselection events are
 * skipped, so a deselect/select pair triggers one update.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener2 implements ItemListener {

	private AddBarSizeDialog validator;
	
	ItemChangeListener2(AddBarSizeDialog validator) {
		this.validator = validator;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.DESELECTED) return;
		validator.updateOkButton();
	}
}
