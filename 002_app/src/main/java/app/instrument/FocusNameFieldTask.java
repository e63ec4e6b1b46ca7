/*
 * Runnable that gives keyboard focus to an AddExchangeDialog's name field when it runs.
 */
package app.instrument;

final class FocusNameFieldTask implements Runnable {
   private AddExchangeDialog dialog;

   FocusNameFieldTask(AddExchangeDialog dlg) {
      this.dialog = dlg;
   }

   @Override
   public final void run() {
      this.dialog.nameField.requestFocus();
   }
}
