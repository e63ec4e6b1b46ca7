/*
 * Copies the second colour button's new colour into color2 and republishes the path, ignoring
 * deselection events so each change applies once.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PathColor2Listener implements ItemListener
{
	private PathSettingsPanel panel;
	
	PathColor2Listener(PathSettingsPanel panel)
	{
		this.panel = panel;
	}

	final public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.DESELECTED) return;
		panel.color2 = panel.color2Button.getColor();
		panel.updatePath();
	}
}
