/*
 * Mouse handler for the source list. A left press on an empty list adds a source; a left double
 * click on a non-empty list clicks Edit if it is enabled.
 */
package app.chart.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListMouseAdapter extends MouseAdapter {
   private RepositoryDialog dialog;

   ListMouseAdapter(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      // Button 1 is MouseEvent.BUTTON1; presses of other buttons are ignored.
      if(e.getButton() != 1) 
         return;
      if(dialog.sourceList.getModel().getSize() == 0) {
         RepositoryDialog.addSource(dialog);
      } else if(e.getClickCount() == 2 && dialog.editButton.isEnabled()) {
         dialog.editButton.doClick();
      }
   }
}
