/*
 * Handles Quit by clearing the movable flag and marking the dialog cancelled, then hiding and
 * disposing it.
 */
package com.melsanex.platform.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuitListener implements ActionListener {
  private LoginDialog2 dialog;

  QuitListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }

   @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setMovable(false);
    dialog.cancelled = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
