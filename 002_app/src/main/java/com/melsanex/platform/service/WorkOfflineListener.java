/*
 * Handles the work-offline or Cancel button by clearing the movable flag and closing the dialog;
 * when not offline it also records work-offline and pauses ServiceHome.
 */
package com.melsanex.platform.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WorkOfflineListener implements ActionListener {
  private LoginDialog2 dialog;

  WorkOfflineListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }

   @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setMovable(false);
    // An unticked save-password box forgets the stored password, as attemptLogin does.
    if (!dialog.isSavePassword() && !dialog.offline) dialog.server.getInfo().setPassword(null);
    if (!dialog.offline) {
      dialog.workOffline = true;
      ServiceHome.setPaused(true);
    }
    dialog.setVisible(false);
    dialog.dispose();
  }
}
