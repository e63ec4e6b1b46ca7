/*
 * Reacts on the JavaFX thread to changes of the browser load worker's exception; only when the
 * worker is in the FAILED state does it hand the exception to LoadErrorDialog on the Swing event
 * thread.
 */
package ralnobex;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

import javax.swing.SwingUtilities;

final class LoadErrorListener implements ChangeListener {
  final LoginPageLoader loader;
  
  LoadErrorListener(LoginPageLoader loader) {
    this.loader = loader;
  }
  
  public final void changed(ObservableValue ov, Object oldValue, Object newValue) {
    final Throwable e = (Throwable)newValue;
    if (loader.dialog.engine.getLoadWorker().getState() == Worker.State.FAILED) {
      SwingUtilities.invokeLater(new LoadErrorDialog(this, e));
    }
  }

}
