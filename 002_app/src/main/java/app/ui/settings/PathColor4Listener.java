/*
 * Stores the fourth colour button's choice in color4 and republishes the path, skipping
 * deselection events.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PathColor4Listener implements ItemListener
{
	private PathSettingsPanel panel;
	
	PathColor4Listener(PathSettingsPanel panel)
	{
		this.panel = panel;
	}

	final public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.DESELECTED) return;
		// While color4 is null the button displays color2 as its fallback. A choice matching
		// color2 under Util.compare therefore leaves color4 unset.
		if(panel.color4 == null && Util.compare(panel.color2, panel.color4Button.getColor())) return;
		panel.color4 = panel.color4Button.getColor();
		panel.updatePath();
	}
}
