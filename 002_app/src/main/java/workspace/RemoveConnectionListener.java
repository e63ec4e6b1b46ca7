/*
 * Deletes the selected connection from the dialog's list unless it is the first one. It then
 * redraws the table and recomputes the Create and Update button states.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.ServiceInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

final class RemoveConnectionListener implements ActionListener {
  private WorkspaceDialog dialog;
  
  RemoveConnectionListener(final WorkspaceDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    final ServiceInfo si = (ServiceInfo) this.dialog.tableModel.getRow(this.dialog.connectionTable.convertRowIndexToModel(this.dialog.connectionTable.getSelectedRow()));
    // The position comes from the table model, which refreshTable fills from the instances list.
    // Index 0 is therefore the list's first entry, and this listener never removes it, matching
    // the Remove button being disabled for that entry.
    final int index = this.dialog.tableModel.indexOf(si);
    if (index == 0) {
      return;
    }
    this.dialog.instances.remove(si);
    this.dialog.refreshTable();
    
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
      // Create follows the result; Update is switched on when valid but is not switched off.
      if (this.dialog.createButton != null) {
        this.dialog.createButton.setEnabled(valid);
        if (valid) {
          this.dialog.updateButton.setEnabled(valid);
        }
      }
    }
  }
}
