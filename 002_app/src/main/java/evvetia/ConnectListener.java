/*
 * Turns a click on the connect button into a ConnectTask submitted to the shared task queue, so
 * connect does not run inside the handler.
 */
package evvetia;

import com.melsanex.common.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectListener implements ActionListener {
	final LoginDialog dialog;

	ConnectListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Context.getTaskQueue().submit(new ConnectTask(this));
	}
}
