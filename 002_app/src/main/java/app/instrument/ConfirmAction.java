/*
 * Cancel button handler: sets the dialog's movable flag to true, which isCancelled reports, then
 * hides and disposes the dialog without importing.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmAction implements ActionListener {

	private ImportInstrumentsDialog dialog;
 ConfirmAction(ImportInstrumentsDialog d) {
	  dialog = d;
	    }
@Override
public final void actionPerformed(ActionEvent e)
{
	ImportInstrumentsDialog.setMovable(dialog, true);
	dialog.setVisible(false);
	dialog.dispose();
}
}
