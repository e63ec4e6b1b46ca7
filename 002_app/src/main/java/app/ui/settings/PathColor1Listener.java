/*
 * Copies the first colour button's new colour into color1 and republishes the path, ignoring
 * deselection events so each change applies once.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PathColor1Listener implements ItemListener
{
	private PathSettingsPanel panel;
	
	PathColor1Listener(PathSettingsPanel panel)
	{
		this.panel = panel;
	}

	final public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.DESELECTED) return;
		panel.color1 = panel.color1Button.getColor();
		panel.updatePath();
	}
}
