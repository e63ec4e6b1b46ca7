/*
 * Selection listener that re-runs updateButtons on its RepositoryDialog each time a selection
 * event reaches it.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener2 implements ListSelectionListener {
   private RepositoryDialog dialog;

   SelectionChangeListener2(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void valueChanged(ListSelectionEvent e) {
      this.dialog.updateButtons();
   }
}
