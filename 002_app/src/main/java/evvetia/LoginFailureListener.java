/*
 * Watches a web engine load worker's exception property and, once the worker has failed, passes
 * the error to ErrorDialogTask on the Swing event thread.
 */
package evvetia;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

import javax.swing.SwingUtilities;

final class LoginFailureListener implements ChangeListener
{
  /**
   * Package-visible so ErrorDialogTask can reach the owner's web engine and dialog parent.
   */
  final OAuthPageLoader outer;

  LoginFailureListener(OAuthPageLoader loader)
  {
    outer = loader;
  }

  @Override
  public final void changed(ObservableValue observable, Object oldValue, Object newValue)
  {
    Throwable error = (Throwable)newValue;
    if (outer.owner.webEngine.getLoadWorker().getState() == Worker.State.FAILED)
    {
      SwingUtilities.invokeLater(new ErrorDialogTask(this, error));
    }
  }
}
