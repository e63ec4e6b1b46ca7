/*
 * Closes the information dialog when its OK button fires: it hides the window first, then disposes
 * it.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InformationDialogCloseListener implements ActionListener {
	private InformationDialog dialog;

	InformationDialogCloseListener(InformationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		dialog.setVisible(false);
		dialog.dispose();
	}
	
}
