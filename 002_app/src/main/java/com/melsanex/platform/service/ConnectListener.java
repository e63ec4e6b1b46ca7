/*
 * Answers Connect by submitting a ConnectTask to the shared task queue, so the login runs as a
 * queued task and not inside the button handler.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectListener implements ActionListener {
  final LoginDialog2 dialog;

  ConnectListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }

   @Override
  public final void actionPerformed(ActionEvent evt) {
    Context.getTaskQueue().submitTask(new ConnectTask(this));
  }
}
