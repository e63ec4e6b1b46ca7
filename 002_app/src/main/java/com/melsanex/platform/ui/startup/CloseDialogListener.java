/*
 * Closes a CaptchaDialog from a button: it calls GoogleUtil.resetRateLimit first, then hides and
 * disposes the dialog.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.google.service.GoogleUtil;

final class CloseDialogListener implements ActionListener
{
	private CaptchaDialog dialog;

	CloseDialogListener(CaptchaDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		GoogleUtil.resetRateLimit();
		dialog.setVisible(false);
		dialog.dispose();
	}
}
