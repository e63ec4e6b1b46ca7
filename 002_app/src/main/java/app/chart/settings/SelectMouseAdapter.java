/*
 * Mouse handler that opens the directory browser on a press, unless the dialog's database checkbox
 * is selected, in which case the press is ignored.
 */
package app.chart.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectMouseAdapter extends MouseAdapter {
   private RepositoryDialog dialog;

   SelectMouseAdapter(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      if(this.dialog.useDatabaseBox.isSelected()) {
         return;
      } else {
         RepositoryDialog.browseForDirectory(this.dialog);
      }
   }
}
