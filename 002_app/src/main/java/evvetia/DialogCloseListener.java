/*
 * Handles the close action of a LoginDialog: marks it cancelled, wakes every thread waiting on its
 * monitor, then hides and disposes it.
 */
package evvetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
   private LoginDialog dialog;
   
   DialogCloseListener(LoginDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      // Set before notifying, so a woken waiter reads the cancellation.
      this.dialog.cancelled = true;
      synchronized(this.dialog.monitor) {
         this.dialog.monitor.notifyAll();
      }

      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
