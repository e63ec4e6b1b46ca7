/*
 * Re-runs updateButtons on its RepositoryDialog, whatever action fired it.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
   private RepositoryDialog dialog;

   RefreshListener(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.dialog.updateButtons();
   }
}
