package app.alert2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OwnerStateChangeListener implements ChangeListener {
	OwnerStateChangeListener(AlertDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// Owner state is synced first so the enablement and OK-button updates see current values.
		AlertDialog2.syncOwnerState(owner);
		owner.updateEnabledState();
		owner.updateOkButton();
	}

	private AlertDialog2 owner;
}
