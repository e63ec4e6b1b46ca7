/*
 * Runs on the Swing event thread to show an error box over the login dialog, naming the page
 * location and the load error's message, or "Unexpected error." when no exception was given.
 */
package ralnobex;

final class LoadErrorDialog implements Runnable {

  private Throwable error;
  private LoadErrorListener listener;
  
  LoadErrorDialog(LoadErrorListener lel, Throwable e) {
    listener = lel;
    error = e;
  }
  
  public final void run() {
    javax.swing.JOptionPane.showMessageDialog(listener.loader.dialog, (error != null) ? listener.loader.dialog.engine.getLocation()+"\n"+error.getMessage() : listener.loader.dialog.engine.getLocation()+"\nUnexpected error.", "Loading error...", javax.swing.JOptionPane.ERROR_MESSAGE);
  }

}
