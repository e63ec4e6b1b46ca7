/*
 * Cancel handler for PageEditDialog. It clears any validation warnings and marks the dialog
 * cancelled, so isCancelled returns true. It then hides and disposes the dialog.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ui2.ValidatorPane;

final class PageCancelListener implements ActionListener {
   private ValidatorPane warning;
   private PageEditDialog dialog;

   PageCancelListener(PageEditDialog dialog, ValidatorPane warning) {
      this.dialog = dialog;
      this.warning = warning;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.warning.clearMessages();
      PageEditDialog.markMovable(this.dialog, true);
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
