/*
 * Opens the free-trial web page through UiUtil.openLink when the NeedLicenseDialog trial-license
 * button is pressed. The dialog stays open.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.layout.UiUtil;

final class FreeTrialListener implements ActionListener
{
	FreeTrialListener(NeedLicenseDialog dialog)
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UiUtil.openLink("http://www.tradingplatform.example/free_trial.htm");
	}
		
}
