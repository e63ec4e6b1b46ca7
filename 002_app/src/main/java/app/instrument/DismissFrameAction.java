/*
 * Closes the frame rename dialog without applying anything, so the frame keeps its current name.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissFrameAction implements ActionListener 
{
	private RenameFrameDialog dialog;

	DismissFrameAction(RenameFrameDialog dlg) {
		dialog = dlg;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
