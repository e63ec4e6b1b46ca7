/*
 * Moves the selected connection one place down in the dialog's list, redraws the table and
 * reselects the moved entry. It then recomputes whether Create and Update may be pressed.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.ServiceInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

final class MoveDownListener implements ActionListener {
  private WorkspaceDialog dialog;
  
  MoveDownListener(final WorkspaceDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The view row is converted to a model row before the lookup, because the table has a row
    // sorter.
    final ServiceInfo info = (ServiceInfo) this.dialog.tableModel.getRow(this.dialog.connectionTable.convertRowIndexToModel(this.dialog.connectionTable.getSelectedRow()));
    final int index = this.dialog.instances.indexOf(info);
    // The last entry cannot move further down; with three entries, index 2 returns here.
    if (index == this.dialog.instances.size() - 1) {
      return;
    }
    // Remove, then insert at index + 1: for [A,B,C], moving A (index 0) gives [B,C], then [B,A,C].
    this.dialog.instances.remove(info);
    this.dialog.instances.add(index + 1, info);
    this.dialog.refreshTable();
    // In single selection mode the selection model keeps only the second index, so just the moved
    // row ends up selected.
    this.dialog.connectionTable.getSelectionModel().setSelectionInterval(0, this.dialog.connectionTable.convertRowIndexToView(index + 1));
    
    
    if (this.dialog.infoPanel != null) {
      boolean valid = true;

      // Check name panel first
      valid &= this.dialog.infoPanel.isValidInput();

      // Check either connection panel/connection list, depending on what type of user this is
      if (Entitlements.hasMultiService()) {
          if (CommonUtils.isEmpty((Collection) this.dialog.instances)) {
              valid = false;
          }
      } else {
          if (this.dialog.connectionPanel != null) {
              valid &= this.dialog.connectionPanel.isInputValid();
          }
      }
      if (this.dialog.createButton != null) {
          this.dialog.createButton.setEnabled(valid);
          if (valid) {
              this.dialog.updateButton.setEnabled(valid);
          }
      }
    }
  }
}
