/*
 * Handles work offline: it sets the dialog's flag, wakes every thread waiting on the dialog's
 * monitor, then hides and disposes the dialog.
 */
package evvetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WorkOfflineListener implements ActionListener {
	private LoginDialog dialog;

	WorkOfflineListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.workOffline = true;
		// notifyAll must be called while holding the monitor's lock, or Java throws
		// IllegalMonitorStateException.
		synchronized (this.dialog.monitor) {
			this.dialog.monitor.notifyAll();
		}

		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}
