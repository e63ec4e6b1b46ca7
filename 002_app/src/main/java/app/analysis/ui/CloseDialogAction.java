/*
 * Hides and then disposes the analyses dialog when its close button is pressed, without applying
 * or saving anything.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction implements ActionListener {
   private ManageAnalysesDialog dialog;

   CloseDialogAction(ManageAnalysesDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
