/*
 * Runs AlertHistoryFrame.onClose when Close is pressed, the same cleanup the window-closing event
 * triggers.
 */
package app.alert2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
	CloseButtonListener(AlertHistoryFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.onClose();
	}

	private AlertHistoryFrame owner;
}
