/*
 * Removes the selected entries from the bulk import dialog's file list. It copies the model, drops
 * each selected value once by equals, clears the selection, installs the shorter list and
 * re-evaluates the dialog's buttons.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class RemoveSelectedListener implements ActionListener {

	// -- constructor ------------------------------
	RemoveSelectedListener(BulkImportDataDialog owner) {
		dialog = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void actionPerformed(ActionEvent event) {
		List<?> selectedValuesList = dialog.fileList.getSelectedValuesList();
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < dialog.fileList.getModel().getSize(); i++) list.add(dialog.fileList.getModel().getElementAt(i));
		for (Object fs : selectedValuesList) {
			list.remove(fs);
		}
		dialog.fileList.setSelectedIndices(new int[]{});
		dialog.fileList.setListData(list.toArray());
		dialog.updateButtons();
	}

	private BulkImportDataDialog dialog;
}
