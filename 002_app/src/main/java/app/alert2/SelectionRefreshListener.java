/*
 * On a new selection, only AlertDialog2's OK button is rechecked. Deselections and changes made
 * while loadingData is set are skipped.
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionRefreshListener implements ItemListener {
	SelectionRefreshListener(AlertDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (owner.loadingData || e.getStateChange() != ItemEvent.SELECTED) return;

		owner.updateOkButton();
	}

	private AlertDialog2 owner;
}
