/*
 * Step for WORKSPACE2_PANEL, whose following key is FINISH. It may offer demo data each time it is
 * refreshed, except in branded or broker editions. Otherwise refresh shows either an offer dialog,
 * whose account name sets up a SOLNOFEN demo connection on Workspace2Panel, or a
 * DemoAccountsDialog.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;

import workspace.DemoAccountsDialog;
import workspace.SolnofenDemoOfferDialog;

import app.license.SettingsManager;
import app.ui2.ActionButton;
import app.ui2.WizardModel;

public final class Workspace2Step extends ActionButton
{
	public Workspace2Step(WizardModel model)
	{
		super("WORKSPACE2_PANEL", new Workspace2Panel(model));
	}
	
	@Override
	public final Object getAuxData()
	{
		return "FINISH";
	}
	
	@Override
	public final Object getAuxData2()
	{
		return "WORKSPACE1_PANEL";
	}
	
	@Override
	public final void refresh()
	{
		super.refresh();
		if (Entitlements.isBrandedEdition() || Entitlements.isBrokerEdition()) return;
		
		Workspace2Panel panel = (Workspace2Panel)view;
		// With forced update, a demo offer is shown. A non-blank account name becomes the password
		// of a demo connection. Otherwise the demo accounts dialog follows, unless isSolnofenEdition.
		if (SettingsManager.isForceUpdate())
		{
			SolnofenDemoOfferDialog offerDialog = new SolnofenDemoOfferDialog(view.getTopLevelAncestor());
			offerDialog.setVisible(true);
			if (offerDialog.isCancelled() || CommonUtils.isBlank(offerDialog.getAccountName()))
			{
				if (!Entitlements.isSolnofenEdition())
				{
					DemoAccountsDialog demoAccountsDialog = new DemoAccountsDialog(panel.getTopLevelAncestor());
					demoAccountsDialog.setVisible(true);
				}
			}
			else
			{
				panel.setServiceType(Enums.ServiceType.SOLNOFEN);
				panel.setPassword(offerDialog.getAccountName());
				panel.connectDemo();
			}
		}
		else if (!Entitlements.isSolnofenEdition() && panel.getServiceType() == null)
		{
			DemoAccountsDialog demoAccountsDialog = new DemoAccountsDialog(panel.getTopLevelAncestor());
			demoAccountsDialog.setVisible(true);
		}
	}
}
