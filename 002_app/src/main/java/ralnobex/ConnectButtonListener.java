/*
 * Passes a Connect click in the Swing login dialog to the shared task queue, where a ConnectTask
 * runs the login off the event thread.
 */
package ralnobex;

import com.melsanex.common.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectButtonListener implements ActionListener
{
  final LoginDialog2 dialog;
  
  ConnectButtonListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    Context.getTaskQueue().submitTask(new ConnectTask(this));
  }
}
