package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.ServiceInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

final class ModifyConnectionListener implements ActionListener {
  private WorkspaceDialog dialog;
  
  ModifyConnectionListener(final WorkspaceDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    final ServiceInfo si = (ServiceInfo) this.dialog.tableModel.getRow(this.dialog.connectionTable.convertRowIndexToModel(this.dialog.connectionTable.getSelectedRow()));
    final ConnectionDialog2 dialog = new ConnectionDialog2(this.dialog, this.dialog.workspace, si);
    dialog.setVisible(true);
    if (dialog.isCancelled()) {
        return;
    }
    // The entry is replaced by an updated copy (same id and counter) at the same position, so the
    // object the workspace holds changes only on Update.
    final ServiceInfo updated = si.clone();
    updated.updateFrom(dialog.createServiceInfo());
    this.dialog.instances.set(this.dialog.instances.indexOf(si), updated);
    this.dialog.refreshTable();
    // Repeats the validation listener's check, since the edit did not trigger validation.
    if (this.dialog.infoPanel != null) {
        boolean enabled = true;
        
        // Check name panel first
        enabled &= this.dialog.infoPanel.isValidInput();
        
        // Check either connection panel/connection list, depending on what type of user this is
        if (Entitlements.hasMultiService()) {
          if (CommonUtils.isEmpty((Collection) this.dialog.instances)) {
                enabled = false;
            }
        } else {
            if (this.dialog.connectionPanel != null) {
                enabled &= this.dialog.connectionPanel.isInputValid();
            }
        }
        if (this.dialog.createButton != null) {
            this.dialog.createButton.setEnabled(enabled);
            if (enabled) {
                this.dialog.updateButton.setEnabled(enabled);
            }
        }
    }
  }
}
