/*
 * Opens a connection editor for a new entry, appends the result to the dialog's connection list
 * and redraws the table. It then recomputes whether Create and Update may be pressed.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

final class AddConnectionListener implements ActionListener {
  private WorkspaceDialog dialog;
  
  AddConnectionListener(final WorkspaceDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    // Unlike the modify path, no existing entry is passed to the editor here.
    final ConnectionDialog2 dialog = new ConnectionDialog2(this.dialog, this.dialog.workspace, null);
    dialog.setVisible(true);
    // A cancelled editor leaves the list and the button states untouched.
    if (dialog.isCancelled()) {
        return;
    }
    this.dialog.instances.add(dialog.createServiceInfo());
    this.dialog.refreshTable();
    if (this.dialog.infoPanel != null) {
        boolean enabled = true;
        
        // Check name panel first
        enabled &= this.dialog.infoPanel.isValidInput();
        
        // Check either connection panel/connection list, depending on what type of user this is
        if (Entitlements.hasMultiService()) {
          // In multi-service mode an empty list keeps Create off even when the name is valid.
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
            // Update is only ever switched on here, never off. Both buttons are touched only when
            // the create button exists.
            if (enabled) {
                this.dialog.updateButton.setEnabled(enabled);
            }
        }
    }
  }
}
