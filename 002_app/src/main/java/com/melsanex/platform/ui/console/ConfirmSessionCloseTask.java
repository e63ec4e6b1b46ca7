/*
 * Shows the unsaved-changes dialog for a console. If the user confirms, it marks the console's
 * layout save as done and closes the progress dialog; otherwise the progress dialog is left up.
 * Any error is printed.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.ui.component.ProgressDialog;

final class ConfirmSessionCloseTask implements Runnable {
	
	private ProgressDialog component;
	private Console console;
	
	ConfirmSessionCloseTask(Console console, ProgressDialog progress) {
		this.console = console;
		this.component = progress;
	}
	
	@Override
	public final void run() {
		try {
			UnsavedChangesDialog confirmDialog = new UnsavedChangesDialog(console);
			confirmDialog.setVisible(true);
			if (confirmDialog.isConfirmed()) {
				console.layoutSaveDone = true;
				component.setVisible(false);
				component.dispose();
				confirmDialog.dispose();
			}
			else confirmDialog.dispose();
		}
		catch (Exception exc) { exc.printStackTrace(); }
	}
	
}
