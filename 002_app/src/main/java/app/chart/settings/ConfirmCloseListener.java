/*
 * Apply handler for the RepositoryDialog. When applySettings returns false, the dialog stays open.
 * Otherwise the handler clears the cancelled state through clearCancelled, then hides and disposes
 * the dialog.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCloseListener implements ActionListener {
   private RepositoryDialog dialog;

   ConfirmCloseListener(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      if(!dialog.applySettings()) {
         return;
      } else {
         RepositoryDialog.clearCancelled(dialog, false);
         this.dialog.setVisible(false);
         this.dialog.dispose();
      }
   }
}
