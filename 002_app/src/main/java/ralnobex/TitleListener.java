/*
 * Passes each non-empty page title from the JavaFX thread to TitleUpdater on the Swing event
 * thread; empty titles leave the dialog title unchanged.
 */
package ralnobex;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.SwingUtilities;

import com.melsanex.common.CommonUtils;

final class TitleListener implements ChangeListener {
  final LoginPageLoader loader;
  
  TitleListener(LoginPageLoader lpl) {
    loader = lpl;
  }
  
  
  public final void changed(ObservableValue ov, Object oldValue, Object newValue) {
    String title = (String)newValue;
    if (!CommonUtils.isEmpty(title)) {
      SwingUtilities.invokeLater(new TitleUpdater(this, title));
    }
  }
}
