/*
 * Opens the captcha-unlock web page, then swaps which CaptchaDialog button is active: OK becomes
 * enabled and the unlock button is disabled. Pressing the button again has no effect until
 * something re-enables it.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import app.layout.UiUtil;

final class UnlockCaptchaListener implements ActionListener
{
	private JButton btnOk;
	private JButton btnUnlock;
	
	UnlockCaptchaListener(CaptchaDialog captchaDialog, JButton okBtn, JButton unlockCaptcha)
	{
		btnOk = okBtn;
		btnUnlock = unlockCaptcha;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UiUtil.openLink("http://www.google.com/accounts/UnlockCaptcha");

		btnOk.setEnabled(true);
		btnUnlock.setEnabled(false);
	}
}
