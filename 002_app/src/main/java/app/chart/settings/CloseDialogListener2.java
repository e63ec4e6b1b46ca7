package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel handler. It runs RepositoryDialog.markCancelled, then hides and disposes the dialog with
 * no validation.
 */
final class CloseDialogListener2 implements ActionListener {
   private RepositoryDialog dialog;

   CloseDialogListener2(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      RepositoryDialog.markCancelled(dialog, true);
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
