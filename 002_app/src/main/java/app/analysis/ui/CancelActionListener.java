/*
 * Closes the edit dialog without saving: the movable flag is set true to mark it cancelled, then
 * the dialog is hidden and disposed.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
  private RatioEditDialog dialog;

  CancelActionListener(RatioEditDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.setMovableState(true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
