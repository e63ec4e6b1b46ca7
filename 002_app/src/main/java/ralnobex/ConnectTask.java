/*
 * Runs the dialog's login attempt as a queued task and hides and disposes the dialog only when the
 * attempt returns true.
 */
package ralnobex;

import task.AbstractTask;

final class ConnectTask extends AbstractTask
{
  private ConnectButtonListener listener;
  
  ConnectTask(ConnectButtonListener listener) {
    this.listener = listener;
  }
  
  @Override
  public final void execute() {
    if (listener.dialog.attemptLogin()) {
      listener.dialog.setVisible(false);
      listener.dialog.dispose();
    }
  }
}
