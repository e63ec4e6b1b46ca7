/*
 * Opens a PathSettingsDialog for the panel when the advanced button is pressed. Any exception
 * while building or showing it is printed and not rethrown.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PathAdvancedActionListener implements ActionListener
{
	private PathSettingsPanel panel;
	
	PathAdvancedActionListener(PathSettingsPanel panel)
	{
		this.panel = panel;
	}
	
	final public void actionPerformed(ActionEvent ae)
	{
		try
		{
			PathSettingsDialog dialog = new PathSettingsDialog(this.panel);
			dialog.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
