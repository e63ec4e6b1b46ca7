/*
 * Forwards each change of the browser load worker's work-done value from the JavaFX thread to the
 * Swing event thread, where ProgressUpdater shows it.
 */
package ralnobex;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.SwingUtilities;

final class ProgressListener implements ChangeListener {
  final LoginPageLoader loader;
  
  ProgressListener(LoginPageLoader lpl) { loader = lpl; }
  
  public final void changed(ObservableValue ov, Object oldValue, Object newValue) {
    Number number = (Number)newValue;
    SwingUtilities.invokeLater(new ProgressUpdater(this, number));
  }

}
