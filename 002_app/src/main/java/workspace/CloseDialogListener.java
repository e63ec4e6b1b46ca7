/*
 * Closes a WarningDialog when its button fires by hiding it first, then disposing it to release
 * its window.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
  private WarningDialog dialog;

  CloseDialogListener(WarningDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
