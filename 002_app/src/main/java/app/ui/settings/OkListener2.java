package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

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
		// The dialog closes even if applying fails; the error is only printed.
		try	{
			StudyDialog.applyChanges(dialog);
			// Focus moves to the main graph later, on the event thread.
			SwingUtilities.invokeLater(new RefreshRunnable(this));
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		dialog.setVisible(false);
		dialog.dispose();
	}
	
}
