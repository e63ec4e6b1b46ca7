/*
 * Applies a new point size from the size combo. It stores the size, restyles the point selector
 * and republishes the path, skipping deselection events.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PathSizeItemListener implements ItemListener
{
	private PathSettingsPanel panel;
	
	PathSizeItemListener(PathSettingsPanel panel)
	{
		this.panel = panel;
	}
	
	final public void itemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.DESELECTED) return;
		panel.pointSize = (Enums.Size) panel.sizeCombo.getSelectedItem();
		// Keeps the selector's current point type and only swaps in the size, so its preview
		// matches the combo.
		panel.pointSelector.setStyle(panel.pointSelector.getPointType(), panel.pointSize);
		panel.updatePath();
	}
}
