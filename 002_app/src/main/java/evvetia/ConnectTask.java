/*
 * Queued task that runs the login dialog's connect step and closes the dialog only when connect
 * returns true; otherwise the dialog stays open.
 */
package evvetia;

import task.AbstractTask;

final class ConnectTask extends AbstractTask {
	private ConnectListener listener;

	ConnectTask(ConnectListener listener) {
		this.listener = listener;
	}

	@Override
	public final void execute() {
		if (this.listener.dialog.connect()) {
			this.listener.dialog.setVisible(false);
			this.listener.dialog.dispose();
		}

	}
}
