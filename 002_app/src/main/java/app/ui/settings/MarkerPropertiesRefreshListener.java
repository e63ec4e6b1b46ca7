/*
 * Recomputes the marker dialog's enabled state when the enabled check box is clicked, greying or
 * restoring the other controls.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkerPropertiesRefreshListener implements ActionListener
{
	private MarkerPropertiesDialog dialog;
	
	MarkerPropertiesRefreshListener(MarkerPropertiesDialog d)
	{
		dialog = d;
	}
	
	final public void actionPerformed(ActionEvent e)
	{
		dialog.updateEnabledState();
	}
}
