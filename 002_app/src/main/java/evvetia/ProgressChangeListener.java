/*
 * Forwards each change of the web view's work-done value to Swing by posting a ProgressUpdater on
 * the event thread, since the progress bar is a Swing component.
 */
package evvetia;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.SwingUtilities;

final class ProgressChangeListener implements ChangeListener {
   final OAuthPageLoader loader;

   ProgressChangeListener(OAuthPageLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void changed(ObservableValue observable, Object oldValue, Object val) {
      Number progressBar = (Number)val;
      SwingUtilities.invokeLater(new ProgressUpdater(this, progressBar));
   }
}
