package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

/**
 * OK button listener.
 */
final class OkListener2 implements ActionListener {
	final StudyDialog dialog;
	
	OkListener2(StudyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog closes even if applying fails; the error is printed and reported to the user.
		try	{
			StudyDialog.applyChanges(dialog);
			// Focus moves to the main graph later, on the event thread.
			SwingUtilities.invokeLater(new RefreshRunnable(this));
		}
		catch(Exception ex) {
			ex.printStackTrace();
			ComponentFactory.showError(dialog, ex.toString(), Messages.getString("TITLE_ERROR"));
		}
		dialog.setVisible(false);
		dialog.dispose();
	}
	
}
