/*
 * Handles the import dialog's cancel-import button: after the user confirms, it marks the dialog
 * cancelled and closes it.
 */
package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event listener class used by MelsaNex.
 */
final class CancelImportListener implements ActionListener {

  private ImportConfirmDialog dialog;

  CancelImportListener(ImportConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    int result;
    if ((result = MOptionPane.showConfirmDialog(
        dialog, Messages.getString("MSG_IMPORT_CONFIRM_CANCEL"), Messages.getString("TITLE_IMPORT_CONFIRM_CANCEL"), 0)) != 0) {
      return;
    }
    // isCancelled reports this flag, so setting it true is how the caller tells this outcome apart
    // from OK, skip and create-all.
    dialog.movable = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
