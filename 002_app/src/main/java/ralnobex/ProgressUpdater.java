/*
 * Sets the login dialog's progress bar on the Swing thread, truncating the value, so 42.7 shows as
 * 42.
 */
package ralnobex;

final class ProgressUpdater implements Runnable {

  private Number progress;
  private ProgressListener listener;
  
  ProgressUpdater(ProgressListener pl, Number number) {
    listener = pl;
    progress = number;
  }
  
  public final void run() {
    listener.loader.dialog.progressBar.setValue(progress.intValue());
  }

}
