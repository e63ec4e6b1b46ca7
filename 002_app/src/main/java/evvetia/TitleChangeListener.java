/*
 * Copies each new page title from the web view to the dialog title on the Swing event thread;
 * titles that CommonUtils.isEmpty rejects are skipped, so the old title stays.
 */
package evvetia;

import com.melsanex.common.CommonUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.SwingUtilities;

final class TitleChangeListener implements ChangeListener {
   final OAuthPageLoader loader;

   TitleChangeListener(OAuthPageLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void changed(ObservableValue observable, Object oldValue, Object newtitle) {
      String title = (String)newtitle;
      if (!CommonUtils.isEmpty(title)) {
         SwingUtilities.invokeLater(new TitleUpdater(this, title));
      }
   }
}
