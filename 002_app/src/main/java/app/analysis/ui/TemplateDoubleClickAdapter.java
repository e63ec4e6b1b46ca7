/*
 * Turns a double click of mouse button 1 on the templates table into a click on the rename button,
 * so it runs that button's action.
 */
package app.analysis.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class TemplateDoubleClickAdapter extends MouseAdapter {
   private JButton renameButton;

   TemplateDoubleClickAdapter(ManageTemplatesDialog dialog, JButton renameButton) {
      this.renameButton = renameButton;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      if (e.getButton() == 1) {
         if (e.getClickCount() == 2) {
            this.renameButton.doClick();
         }

      }
   }
}
