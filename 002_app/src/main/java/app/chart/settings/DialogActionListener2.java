/*
 * Button handler that opens the directory browser of its RepositoryDialog through the static
 * browseForDirectory.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener2 implements ActionListener {
   private RepositoryDialog dialog;

   DialogActionListener2(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      RepositoryDialog.browseForDirectory(dialog);
   }
}
