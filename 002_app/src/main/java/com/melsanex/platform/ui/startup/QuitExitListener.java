/*
 * Acts for the exit button: marks quitting as confirmed, then hides and disposes the quit dialog
 * so the caller can read isConfirmed.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuitExitListener implements ActionListener {

	private QuitConfirmDialog dialog;
	
	QuitExitListener(QuitConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = true;
		dialog.setVisible(false);
		dialog.dispose();
	}
}
