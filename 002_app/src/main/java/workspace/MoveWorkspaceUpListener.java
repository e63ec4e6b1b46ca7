/*
 * Moves the selected workspace one row up in the Swing table's model, repeats the move in the
 * shared ChartDefaults list, then saves it.
 */
package workspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class MoveWorkspaceUpListener implements ActionListener {
  private ManageWorkspacesDialog parent;
  private JTable table;

  MoveWorkspaceUpListener(ManageWorkspacesDialog owner, JTable table) {
    super();
    parent = owner;
    this.table = table;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    int row = table.convertRowIndexToModel(table.getSelectedRow());
    Workspace ws = (Workspace)parent.model.getWorkspace(row);
    int index = parent.model.indexOfWorkspace(ws);
    // The first row cannot move up. For index 3, the workspace is removed and reinserted at 2.
    if (index == 0) return;
    parent.model.removeWorkspace(ws);
    parent.model.insertWorkspace(ws, index - 1);
    // The selection is set from row 0 to the moved row's view position.
    table.getSelectionModel().setSelectionInterval(0, table.convertRowIndexToView(index - 1));
    // Looked up again because the shared list's order may differ from the model's.
    index = ChartDefaults.getWorkspaces().indexOf(ws);
    ChartDefaults.getWorkspaces().remove(ws);
    ChartDefaults.getWorkspaces().add(index - 1, ws);
    ChartDefaults.writeWorkspaces();
  }
}
