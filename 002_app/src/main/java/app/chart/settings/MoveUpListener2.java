/*
 * Moves the selected entries of the source list up with UiUtil.moveSelectedUp, then re-evaluates
 * the dialog's buttons for the new order.
 */
package app.chart.settings;

import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpListener2 implements ActionListener {
   private RepositoryDialog dialog;

   MoveUpListener2(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      UiUtil.moveSelectedUp(this.dialog.sourceList);
      this.dialog.updateButtons();
   }
}
