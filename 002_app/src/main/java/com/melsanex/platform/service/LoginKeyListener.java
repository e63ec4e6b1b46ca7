/*
 * Key handler on the login inputs: when the dialog has both username and password fields, it
 * enables Connect only while both are non-empty, and Enter on an enabled Connect becomes a click.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LoginKeyListener extends KeyAdapter {
  private LoginDialog2 dialog;

  LoginKeyListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }

   @Override
  public final void keyReleased(KeyEvent e) {
    if (dialog.usernameField != null && dialog.passwordField != null) {
      boolean enable = !CommonUtils.isEmpty(dialog.getPassword2()) && !CommonUtils.isEmpty(dialog.getUsername2());
      dialog.connectButton.setEnabled(enable);
      if (!enable) return;
    }

    // Work-offline and Skip are disabled before the click, so only the connect path stays open.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && dialog.connectButton.isEnabled()) {
      e.consume();
      dialog.workOfflineButton.setEnabled(false);
      dialog.skipButton.setEnabled(false);
      dialog.connectButton.requestFocus();
      dialog.connectButton.doClick();
    }
  }

}
