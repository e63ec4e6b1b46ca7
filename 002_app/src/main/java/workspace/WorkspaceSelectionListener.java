/*
 * Recomputes the enabled state of the Modify, Up, Down and Remove buttons each time the table
 * selection changes. It uses the selected workspace from the shared model and the order in
 * ChartDefaults.getWorkspaces().
 */
package workspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class WorkspaceSelectionListener implements ListSelectionListener {
	private JTable table;
	private JButton loadBtn;
	private JButton upBtn;
	private JButton downBtn;
	private JButton openBtn;
	private ManageWorkspacesDialog dialog;

	WorkspaceSelectionListener(ManageWorkspacesDialog dialog, JTable table, JButton loadBtn, JButton upBtn, JButton downBtn, JButton openBtn) {
		this.dialog = dialog;
		this.table = table;
		this.loadBtn = loadBtn;
		this.upBtn = upBtn;
		this.downBtn = downBtn;
		this.openBtn = openBtn;
	}

	@Override
	public final void valueChanged(final ListSelectionEvent evt) {
		int row = table.getSelectedRow();
		int count = dialog.model.getRowCount();
		boolean openEnabled = false;
		if(row >= 0) {
			Workspace ws = (Workspace)dialog.model.getRow(table.convertRowIndexToModel(row));
			// Remove is allowed only when the selected workspace is not in use.
			openEnabled = !ws.isInUse();
		}
		if(row < 0) {
			loadBtn.setEnabled(false);
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);
		} else {
			// Load workspace button
			Workspace ws = (Workspace)dialog.model.getRow(table.convertRowIndexToModel(row));
			// Modify is allowed when the workspace is not in use or is the one ServiceHome holds.
			// Up and Down compare it by identity with the first and last entries of
			// ChartDefaults.getWorkspaces().
			loadBtn.setEnabled(!ws.isInUse() || ws == ServiceHome.getWorkspace());
			// Move up button
			upBtn.setEnabled(ws != ChartDefaults.getWorkspaces().get(0));
			// Move down button
			downBtn.setEnabled(ws != ChartDefaults.getWorkspaces().get(ChartDefaults.getWorkspaces().size() - 1));
		}

		openBtn.setEnabled(openEnabled);
		// With one row or none, Remove stays disabled, so the last remaining workspace cannot be
		// removed.
		if(count <= 1) openBtn.setEnabled(false);
	}
}
