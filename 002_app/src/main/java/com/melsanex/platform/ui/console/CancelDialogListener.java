/*
 * Handles the Cancel button of UnsavedChangesDialog. It sets the dialog's flag to true through
 * markCancelled, then hides and disposes the dialog.
 */
package com.melsanex.platform.ui.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDialogListener implements ActionListener {
	private UnsavedChangesDialog dialog;

	CancelDialogListener(UnsavedChangesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		UnsavedChangesDialog.markCancelled(dialog, true);
		dialog.setVisible(false);
		dialog.dispose();
	}
}
