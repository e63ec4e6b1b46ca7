/*
 * Handles Work Offline, shown as Cancel when cancelable: it sets offline, wakes threads waiting on
 * the dialog's lock, then disposes the dialog.
 */
package ralnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfflineButtonListener implements ActionListener
{
  private LoginDialog2 dialog;
  
  OfflineButtonListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.offline = true;
    synchronized (dialog.lock) {
      dialog.lock.notifyAll();
    }
    dialog.setVisible(false);
    dialog.dispose();
  }
}
