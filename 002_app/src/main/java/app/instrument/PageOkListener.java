/*
 * OK handler for PageEditDialog. It clears the movable flag through clearMovable, so isCancelled
 * returns false, and then hides and disposes the dialog.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageOkListener implements ActionListener {
   private PageEditDialog dialog;

   PageOkListener(PageEditDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      PageEditDialog.clearMovable(this.dialog, false);
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
