package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {
	private StudyDialog dialog;
	
	ApplyListener(StudyDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Applies the edits and keeps the dialog open; a failure is only printed.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try	{
			StudyDialog.applyChanges(dialog);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
