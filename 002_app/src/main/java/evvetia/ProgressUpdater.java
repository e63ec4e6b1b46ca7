/*
 * Runs on the Swing event thread and sets the dialog's progress bar to the work-done value cut to
 * an int.
 */
package evvetia;

final class ProgressUpdater implements Runnable {
   private Number value;
   private ProgressChangeListener listener;

   ProgressUpdater(ProgressChangeListener listener, Number value) {
      this.listener = listener;
      this.value = value;
   }

   @Override
   public final void run() {
      this.listener.loader.owner.progressBar.setValue(this.value.intValue());
   }
}
