/*
 * Close button handler for ManageScansDialog: hides the dialog, then disposes it to release its
 * window resources.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction implements ActionListener {
  private ManageScansDialog dialog;

  CloseDialogAction(ManageScansDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
