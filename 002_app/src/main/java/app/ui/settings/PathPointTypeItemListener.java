/*
 * Copies the point style button's chosen type into pointType and republishes the path, ignoring
 * deselection events so each change applies once.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PathPointTypeItemListener implements ItemListener
{
	private PathSettingsPanel panel;
	
	PathPointTypeItemListener(PathSettingsPanel panel)
	{
		this.panel = panel;
	}
	
	final public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.DESELECTED) return;
		panel.pointType = panel.pointSelector.getPointType();
		panel.updatePath();
	}
}
