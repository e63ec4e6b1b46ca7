/*
 * Closes an AddExchangeDialog by hiding and disposing it, without changing any of its fields.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener4 implements ActionListener {
   private AddExchangeDialog dialog;

   CloseDialogListener4(AddExchangeDialog dlg) {
      this.dialog = dlg;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
