/*
 * Closes the disclaimer dialog when its OK button fires: it hides the window first, then disposes
 * it.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisclaimerDialogCloseListener implements ActionListener 
{
	private DisclaimerDialog dialog;

	DisclaimerDialogCloseListener(DisclaimerDialog dialog) 
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) 
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
	
}
