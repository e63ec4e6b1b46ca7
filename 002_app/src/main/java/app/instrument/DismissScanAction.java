/*
 * Closes the scan rename dialog without applying anything, so the scan keeps its current name.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissScanAction implements ActionListener 
{
	private RenameScanDialog dialog;

	DismissScanAction(RenameScanDialog dlg) 
	{
		dialog = dlg;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
}
