/*
 * Handles the import dialog's create-all button: once the user confirms, it resolves the current
 * symbol, sets the create-all flag and closes the dialog.
 */
package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event listener class used by MelsaNex.
 */
final class CreateAllImportListener implements ActionListener {

  private ImportConfirmDialog dialog;

  CreateAllImportListener(ImportConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    int result;
    if ((result = MOptionPane.showConfirmDialog(dialog, Messages.getString("MSG_IMPORT_CONFIRM_CREATE_ALL_INSTR"),
        Messages.getString("TITLE_IMPORT_CONFIRM_CREATE_ALL_INSTR"), 0)) != 0) {
      return;
    }
    // The result is ignored, so the dialog closes even when resolution fails, though the bar size
    // and RTH choice are still stored.
    dialog.resolveInstrument();
    dialog.movable = false;
    dialog.createAll = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
