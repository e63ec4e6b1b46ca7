/*
 * Handles Save All in UnsavedChangesDialog. It saves through ComponentFactory.saveAll, clears the
 * dialog's flag, then hides and disposes the dialog.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAllListener implements ActionListener {
	private UnsavedChangesDialog dialog;

	SaveAllListener(UnsavedChangesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		ComponentFactory.saveAll();
		
		// The flag is cleared only after saveAll returns.
		UnsavedChangesDialog.markAllSaved(dialog, false);
		dialog.setVisible(false);
		dialog.dispose();
	}
}
