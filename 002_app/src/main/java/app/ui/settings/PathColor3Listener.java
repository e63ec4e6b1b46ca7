/*
 * Stores the third colour button's choice in color3 and republishes the path, skipping deselection
 * events.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PathColor3Listener implements ItemListener
{
	private PathSettingsPanel panel;
	
	PathColor3Listener(PathSettingsPanel panel)
	{
		this.panel = panel;
	}

	final public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.DESELECTED) return;
		// While color3 is null the button displays color1 as its fallback. A choice matching
		// color1 under Util.compare therefore leaves color3 unset.
		if(panel.color3 == null && Util.compare(panel.color1, panel.color3Button.getColor())) return;
		panel.color3 = panel.color3Button.getColor();
		panel.updatePath();
	}
}
