/*
 * Runs the bulk file import as a task. It passes the progress dialog and items to the owning
 * dialog's importFiles, then hides the progress dialog once that call returns.
 */
package app.instrument;

import java.util.List;

import com.melsanex.platform.ui.component.ProgressDialog;

import task.AbstractTask;

final class ImportTask extends AbstractTask {

	// -- constructor
	ImportTask(BulkImportDataDialog bulkImportDataDialog, ProgressDialog progressDialog, List items) {
		dialog = bulkImportDataDialog;
		component = progressDialog;
		this.items = items;
	}

	@Override
	public final void execute() {
		dialog.importFiles(component, items);
		component.setVisible(false);
	}

	private BulkImportDataDialog dialog;
	private ProgressDialog component;
	private List items;
}
