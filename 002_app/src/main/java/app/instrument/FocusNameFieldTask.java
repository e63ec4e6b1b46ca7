package app.instrument;

/**
 * Posted to run later so focus is requested after the dialog is shown.
 */
final class FocusNameFieldTask implements Runnable {
   private AdvancedConnectionDialog dialog;

   FocusNameFieldTask(AdvancedConnectionDialog dlg) {
      this.dialog = dlg;
   }

   @Override
   public final void run() {
      this.dialog.nameField.requestFocus();
   }
}
