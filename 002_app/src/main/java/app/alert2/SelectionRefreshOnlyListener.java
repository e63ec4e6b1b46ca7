/*
 * On a new selection, only AlertDialog2's OK button is rechecked; unlike SelectionRefreshListener,
 * loadingData is not consulted.
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionRefreshOnlyListener implements ItemListener {
	SelectionRefreshOnlyListener(AlertDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED) return;

		owner.updateOkButton();
	}

	private AlertDialog2 owner;
}
