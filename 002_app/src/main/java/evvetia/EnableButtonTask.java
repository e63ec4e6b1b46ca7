/*
 * Runnable that re-enables the given login dialog's connect button whenever run.
 */
package evvetia;

final class EnableButtonTask implements Runnable {
   private LoginDialog dialog;
   
   EnableButtonTask(LoginDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.connectButton.setEnabled(true);
   }
}
