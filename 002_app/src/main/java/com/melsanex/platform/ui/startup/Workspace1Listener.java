/*
 * Keeps the wizard's Next button in step with Workspace1Panel. Both the valid and invalid events
 * re-read isAvailable, so the button follows the panel's overall state rather than the kind of
 * event.
 */
package com.melsanex.platform.ui.startup;

import ui2.ValidationListener;

final class Workspace1Listener implements ValidationListener
{
	private Workspace1Panel panel;
	
	Workspace1Listener(Workspace1Panel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onInvalid()
	{
		panel.owner.setNextEnabled(panel.isAvailable());
	}
	
	@Override
	public final void onValid()
	{ 
		panel.owner.setNextEnabled(panel.isAvailable());
	}
}
