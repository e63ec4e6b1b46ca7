/*
 * Closes the marker dialog without applying edits. It hides the dialog and then disposes it.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkerPropertiesCancelListener implements ActionListener
{
	private MarkerPropertiesDialog dialog;
	
	MarkerPropertiesCancelListener(MarkerPropertiesDialog d)
	{
		dialog = d;
	}
	
	final public void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
}
