package com.melsanex.platform.ui.startup;

import app.license.SettingsManager;
import app.ui2.ActionButton;
import app.ui2.WizardModel;

/**
 * Step for WORKSPACE1_PANEL. When SettingsManager.isAutoUpdate is true, the following page is
 * FENLABEX_TRIAL_PANEL; otherwise the trial page is skipped for WORKSPACE2_PANEL. The preceding
 * page is LICENSE_PANEL.
 */
public final class Workspace1Step extends ActionButton
{
	public Workspace1Step(WizardModel model)
	{
		super("WORKSPACE1_PANEL", new Workspace1Panel(model));
	}
	
	@Override
	public final Object getAuxData()
	{
		if (SettingsManager.isAutoUpdate())
			return "FENLABEX_TRIAL_PANEL";
		return "WORKSPACE2_PANEL";
	}
	
	@Override
	public final Object getAuxData2()
	{
		return "LICENSE_PANEL";
	}
}
