/*
 * Acts for the continue button: records that quitting was not confirmed, then hides and disposes
 * the quit dialog.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuitCancelListener implements ActionListener {

	private QuitConfirmDialog dialog;
	
	QuitCancelListener(QuitConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = false;
		dialog.setVisible(false);
		dialog.dispose();
	}
}
