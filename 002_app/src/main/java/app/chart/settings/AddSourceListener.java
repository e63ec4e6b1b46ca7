/*
 * Button handler that passes its RepositoryDialog to the static RepositoryDialog.addSource each
 * time it fires. It keeps no other state.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddSourceListener implements ActionListener {
   private RepositoryDialog dialog;

   AddSourceListener(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      RepositoryDialog.addSource(this.dialog);
   }
}
