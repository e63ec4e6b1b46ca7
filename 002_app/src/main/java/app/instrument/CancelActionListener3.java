/*
 * Cancel handler for AddInstrumentDialog: it sets the cancelled flag through markCancelled and
 * then hides and disposes the dialog, so isCancelled reads true afterwards.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener3 implements ActionListener {
   private AddInstrumentDialog dialog;

   CancelActionListener3(AddInstrumentDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      AddInstrumentDialog.markCancelled(this.dialog, true);
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
