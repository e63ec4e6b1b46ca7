/*
 * Runnable queued by AddInstrumentDialog's constructor that gives keyboard focus to the symbol
 * filter field.
 */
package app.instrument;

final class FocusSymbolFieldTask implements Runnable {
   private AddInstrumentDialog dialog;

   FocusSymbolFieldTask(AddInstrumentDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.symbolField.requestFocus();
   }
}
