/*
 * Button listener that hides the dialog it was created with and then disposes it to release its
 * native resources.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener3 implements ActionListener {
   private BaseDialog dialog;

   DialogCloseListener3(BaseDialog dom) {
      dialog = dom;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.dispose();
   }
}
