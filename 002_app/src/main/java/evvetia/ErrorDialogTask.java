/*
 * Shows a Swing error dialog, parented on the loader's owner, with the page location on the first
 * line and the error message below it, or "Unexpected error." when no error was given.
 */
package evvetia;

import javax.swing.JOptionPane;

final class ErrorDialogTask implements Runnable
{
  private Throwable error;
  private LoginFailureListener listener;

  ErrorDialogTask(LoginFailureListener loginFailureListener, Throwable error2)
  {
    listener = loginFailureListener;
    error = error2;
  }

  @Override
  public final void run()
  {
    JOptionPane.showMessageDialog(listener.outer.owner, error != null ? listener.outer.owner.webEngine.getLocation() + '\n' + error.getMessage() : listener.outer.owner.webEngine.getLocation() + '\n' + "Unexpected error.", "Loading error...", JOptionPane.ERROR_MESSAGE);
  }
}
