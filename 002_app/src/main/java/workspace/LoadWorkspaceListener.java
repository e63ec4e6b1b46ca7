/*
 * Opens the selected workspace for editing. It maps the selected view row to a model row, loads
 * that workspace, and shows a WorkspaceDialog for it, owned by the manager dialog.
 */
package workspace;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class LoadWorkspaceListener implements ActionListener {
	private JTable table;
	private ManageWorkspacesDialog dialog;

	LoadWorkspaceListener(ManageWorkspacesDialog dialog, JTable table) {
		this.dialog = dialog;
		this.table = table;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		Workspace workspace = (Workspace)dialog.model.getRow(table.convertRowIndexToModel(table.getSelectedRow()));
		// If loading fails, the exception is printed and no dialog opens.
		try {
			workspace.load();
			WorkspaceDialog d = new WorkspaceDialog(dialog, workspace);
			d.setVisible(true);
		} catch(MWException ex) {
			ex.printStackTrace();
		}
	}
}
