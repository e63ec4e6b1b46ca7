/*
 * Runs the bulk import when confirmed. Settings are saved and the cache refreshed only when
 * doImport returns true; otherwise the dialog stays open.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.platform.common.ComponentFactory;

final class ConfirmCloseListener implements ActionListener {

	// -- constructor
	ConfirmCloseListener(BulkImportDataDialog owner) {		dialog = owner;	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (dialog.doImport()) {
			ComponentFactory.saveSettings();
			ComponentFactory.refreshCache();
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

	private BulkImportDataDialog dialog;
}
