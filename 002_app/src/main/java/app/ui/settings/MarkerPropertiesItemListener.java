/*
 * Recomputes the marker dialog's OK and control enabled state on each item event from a combo or
 * colour chooser.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MarkerPropertiesItemListener implements ItemListener
{
	private MarkerPropertiesDialog dialog;
	
	MarkerPropertiesItemListener(MarkerPropertiesDialog d)
	{
		dialog = d;
	}
	
	final public void itemStateChanged(ItemEvent e)
	{
		dialog.updateEnabledState();
	}
}
