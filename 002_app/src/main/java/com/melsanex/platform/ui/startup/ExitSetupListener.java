/*
 * Handles the NeedLicenseDialog exit-setup button. It sets setupExited before hiding and disposing
 * the dialog, so isSetupExited returns true after the dialog closes.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitSetupListener implements ActionListener
{
	private NeedLicenseDialog dialog;

	ExitSetupListener(NeedLicenseDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.setupExited = true;
		dialog.setVisible(false);
		dialog.dispose();
	}
}
