/*
 * On a new selection, AlertDialog2 repopulates its operators first, so the enablement and
 * OK-button checks that follow see the new list. This listener runs even while loadingData is set.
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionRecalcListener implements ItemListener {
	SelectionRecalcListener(AlertDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED) return;

		owner.populateOperators();
		owner.updateEnabledState();
		owner.updateOkButton();
	}

	private AlertDialog2 owner;
}
