/*
 * Handles Skip by setting the movable flag and closing the dialog, leaving it neither cancelled
 * nor marked offline.
 */
package com.melsanex.platform.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SkipListener implements ActionListener {
  private LoginDialog2 dialog;

  SkipListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }

   @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setMovable(true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
