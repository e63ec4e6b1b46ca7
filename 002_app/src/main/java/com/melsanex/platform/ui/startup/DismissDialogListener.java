/*
 * Handles the NeedLicenseDialog continue button. It clears setupExited so that isSetupExited
 * reports false, then hides and disposes the dialog.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissDialogListener implements ActionListener
{
	private NeedLicenseDialog dialog;
	DismissDialogListener(NeedLicenseDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.setupExited = false;
		dialog.setVisible(false);
		dialog.dispose();
	}
}
