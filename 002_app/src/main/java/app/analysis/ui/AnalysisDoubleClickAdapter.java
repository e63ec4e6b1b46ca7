/*
 * Turns a double click of mouse button 1 on the analyses table into a click on the open button, so
 * it runs that button's action.
 */
package app.analysis.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class AnalysisDoubleClickAdapter extends MouseAdapter {
   private JButton openButton;

   AnalysisDoubleClickAdapter(ManageAnalysesDialog dialog, JButton openButton) {
      this.openButton = openButton;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      if (e.getButton() == 1) {
         if (e.getClickCount() == 2) {
            this.openButton.doClick();
         }

      }
   }
}
