/*
 * Handles closing by marking the dialog cancelled, so isCancelled reports true, then hiding and
 * disposing it.
 */
package com.melsanex.platform.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
  private LoginDialog2 dialog;

  CloseListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }

   @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.cancelled = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
