/*
 * Hides and disposes the bulk import dialog without importing, saving settings or refreshing
 * anything.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {

	// -- constructor
	CloseDialogListener(BulkImportDataDialog owner) {
		dialog = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.setVisible(false);
		dialog.dispose();
	}

	private BulkImportDataDialog dialog;
}
