/*
 * Closes the restore dialog on cancel, first hiding it and then disposing it to release its window
 * resources.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelRestoreListener implements ActionListener {
  private RestoreWorkspaceDialog dialog;

  CancelRestoreListener(RestoreWorkspaceDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
