/*
 * Keeps AddExchangeDialog's add button enabled only while its name is not empty, re-checking on
 * both validation outcomes instead of relying on which one fired.
 */
package app.instrument;

import ui2.ValidationListener;

final class ButtonEnableListener implements ValidationListener {
   private AddExchangeDialog dialog;

   ButtonEnableListener(AddExchangeDialog dlg) {
      this.dialog = dlg;
   }

   @Override
   public final void onValid() {
      this.updateAddButton();
   }

   @Override
   public final void onInvalid() {
      this.updateAddButton();
   }

   private void updateAddButton() {
      this.dialog.addButton.setEnabled(!this.dialog.isNameEmpty());
   }
}
