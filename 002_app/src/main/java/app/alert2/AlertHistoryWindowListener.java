/*
 * Routes AlertHistoryFrame window events: closing runs the frame's onClose, and off Mac,
 * activation and deactivation repaint the custom title bar so it shows the focus change.
 */
package app.alert2;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AlertHistoryWindowListener extends WindowAdapter {
	AlertHistoryWindowListener(AlertHistoryFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Closing from the window controls uses the same cleanup as the Close button.
		owner.onClose();
	}

	@Override
	public final void windowActivated(WindowEvent e) {
		// On Mac the title bar is not in the layout, so there is nothing to repaint.
		if (CommonUtils.isMac()) return;
		// Repaint the custom title bar to reflect the focus change
		if (owner.titleBar != null) owner.titleBar.repaint();
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
		if (CommonUtils.isMac()) return;
		if (owner.titleBar != null) owner.titleBar.repaint();
	}

	private AlertHistoryFrame owner;
}
