/*
 * Closes the study dialog without applying any edits: the cancel button's handler hides the dialog
 * and then disposes it.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	private StudyDialog dialog;
	
	CloseListener(StudyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
