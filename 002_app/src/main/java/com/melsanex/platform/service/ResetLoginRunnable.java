/*
 * Queued onto the Swing thread after a failed login to undo what attemptLogin disabled: each form
 * control that exists is enabled again and focus returns to the password field.
 */
package com.melsanex.platform.service;

final class ResetLoginRunnable implements Runnable {
  private LoginDialog2 dialog;

  ResetLoginRunnable(LoginDialog2 dialog) {
    this.dialog = dialog;
  }

   @Override
  public final void run() {
    if (dialog.usernameField != null) dialog.usernameField.setEnabled(true);
    if (dialog.passwordField != null) dialog.passwordField.setEnabled(true);
    if (dialog.serverCombo != null) dialog.serverCombo.setEnabled(true);
    if (dialog.connectionTypeCombo != null) dialog.connectionTypeCombo.setEnabled(true);
    if (dialog.savePasswordBox != null) dialog.savePasswordBox.setEnabled(true);
    // Connect comes back only if the service is still enabled.
    dialog.connectButton.setEnabled(ServiceHome.isServiceEnabled());
    dialog.workOfflineButton.setEnabled(true);
    dialog.skipButton.setEnabled(true);
    if (dialog.passwordField != null) dialog.passwordField.requestFocus();
  }
 
}
