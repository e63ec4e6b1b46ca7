/*
 * Passes the workspace in the selected table row to the parent dialog's doRemoveWorkspace.
 */
package workspace;

import com.melsanex.platform.databean.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class OpenWorkspaceListener implements ActionListener {
  private ManageWorkspacesDialog parent;
  private JTable table;

  OpenWorkspaceListener(ManageWorkspacesDialog owner, JTable table) {
    this.parent = owner;
    this.table = table;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The selected view row is converted to a model row before the lookup, so a sorted table still
    // yields the workspace the user picked.
    int row = table.convertRowIndexToModel(table.getSelectedRow());
    Workspace ws = (Workspace)parent.model.getWorkspace(row);
    parent.doRemoveWorkspace(ws);
  }
}
