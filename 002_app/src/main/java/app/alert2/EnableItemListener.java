/*
 * When an item becomes selected, AlertDialog2 rebuilds its target spinner model, lays out its
 * panels, refreshes enablement and the OK button, then packs. Deselections and changes made while
 * loadingData is set are ignored.
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnableItemListener implements ItemListener {
	EnableItemListener(AlertDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (owner.loadingData || e.getStateChange() != ItemEvent.SELECTED) return;

		owner.updateTargetSpinnerModel();
		owner.layoutPanels();
		owner.updateEnabledState();
		owner.updateOkButton();
		// Packing comes last, so the window fits the new layout.
		owner.pack();
	}

	private AlertDialog2 owner;
}
