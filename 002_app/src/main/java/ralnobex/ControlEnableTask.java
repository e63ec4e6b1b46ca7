/*
 * Re-enables the Connect button and server list of a login dialog. It is posted to the Swing event
 * thread after each login attempt.
 */
package ralnobex;

final class ControlEnableTask
  implements Runnable
{
  private LoginDialog2 dialog;
  
  ControlEnableTask(LoginDialog2 dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void run() {
    dialog.connectButton.setEnabled(true);
    dialog.serverCombo.setEnabled(true);
  }
}
