/*
 * Updates the Next button from connection validation events. An invalid event always disables
 * Next, and a valid event enables it only if the whole connection input checks out. Both handlers
 * return early while connectionPanel is still null, before Workspace2Panel's constructor assigns
 * it.
 */
package com.melsanex.platform.ui.startup;

import ui2.ValidationListener;

final class Workspace2Listener implements ValidationListener
{
	private Workspace2Panel panel;
	
	Workspace2Listener(Workspace2Panel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onInvalid()
	{
		if (panel.connectionPanel==null) return;
		panel.owner.setNextEnabled(false);
	}
	
	@Override
	public final void onValid()
	{ 
		if (panel.connectionPanel==null) return;
		panel.owner.setNextEnabled(panel.connectionPanel.isInputValid());
	}
}
