/*
 * Wizard step keyed FENLABEX_TRIAL_PANEL that wraps a FenlabexTrialPanel. getAuxData returns
 * WORKSPACE2_PANEL as the following page key, and getAuxData2 returns WORKSPACE1_PANEL as the
 * preceding one.
 */
package com.melsanex.platform.ui.startup;

import app.ui2.ActionButton;
import app.ui2.WizardModel;

public final class FenlabexTrialStep extends ActionButton
{
	public FenlabexTrialStep(WizardModel model)
	{
		super("FENLABEX_TRIAL_PANEL", new FenlabexTrialPanel(model));
	}
	
	@Override
	public final Object getAuxData()
	{
		return "WORKSPACE2_PANEL";
	}
	
	@Override
	public final Object getAuxData2()
	{
		return "WORKSPACE1_PANEL";
	}
}
