/*
 * Handles Quit: it marks the dialog cancelled, wakes all threads waiting on its lock, then hides
 * and disposes it.
 */
package ralnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuitButtonListener implements ActionListener
{
  private LoginDialog2 dialog;
  
  QuitButtonListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.cancelled = true;
    synchronized (dialog.lock) {
      dialog.lock.notifyAll();
    }
    dialog.setVisible(false);
    dialog.dispose();
  }
}
