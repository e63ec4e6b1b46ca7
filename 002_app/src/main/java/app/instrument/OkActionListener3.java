/*
 * OK handler for AddInstrumentDialog: it replaces the result list with the current selection,
 * clears the cancelled flag and closes the dialog. Clearing first leaves only this selection in
 * the result.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener3 implements ActionListener {
   private AddInstrumentDialog dialog;

   OkActionListener3(AddInstrumentDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.dialog.addedInstruments.clear();
      this.dialog.addedInstruments.addAll(this.dialog.getSelectedInstruments());
      AddInstrumentDialog.clearCancelled(this.dialog, false);
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
