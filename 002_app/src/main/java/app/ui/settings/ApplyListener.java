package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

final class ApplyListener implements ActionListener {
	private StudyDialog dialog;
	
	ApplyListener(StudyDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Applies the edits and keeps the dialog open; a failure is printed and reported to the user.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try	{
			StudyDialog.applyChanges(dialog);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			ComponentFactory.showError(dialog, ex.toString(), Messages.getString("TITLE_ERROR"));
		}
	}
	
}
