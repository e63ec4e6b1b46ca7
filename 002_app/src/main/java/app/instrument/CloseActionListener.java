/*
 * Cancel handler for NewChartGroupDialog; it hides the dialog and then disposes it without
 * creating any group.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
   private NewChartGroupDialog dialog;

   CloseActionListener(NewChartGroupDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
