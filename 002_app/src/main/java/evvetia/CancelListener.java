/*
 * Handles the cancel action: it marks the login dialog cancelled, then hides and disposes it, so
 * isCancelled reports true.
 */
package evvetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

	private LoginDialog dialog;

	CancelListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.cancelled = true;
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}
