/*
 * First wizard step, keyed INTRODUCTION_PANEL, which shows a WelcomePanel. It leads to TERMS_PANEL
 * and returns null as its preceding key.
 */
package com.melsanex.platform.ui.startup;

import app.ui2.ActionButton;

public final class IntroductionStep extends ActionButton 
{
	public IntroductionStep()
	{
		super("INTRODUCTION_PANEL", new WelcomePanel());
	}

	@Override
	public final Object getAuxData()
	{
		return "TERMS_PANEL";
	}
	
	@Override
	public final Object getAuxData2()
	{
		return null;
	}
}
