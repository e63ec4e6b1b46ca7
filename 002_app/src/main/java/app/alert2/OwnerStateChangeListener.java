package app.alert2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OwnerStateChangeListener implements ChangeListener {
	OwnerStateChangeListener(AlertDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// The time zone is applied first so the enablement and OK-button updates see current values.
		owner.updateTimeZone();
		owner.updateEnabledState();
		owner.updateOkButton();
	}

	private AlertDialog2 owner;
}
