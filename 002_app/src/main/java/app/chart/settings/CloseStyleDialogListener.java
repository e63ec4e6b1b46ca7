/*
 * Closes a NewRatioStyleDialog without adding a style, hiding it first and then disposing it so
 * its window resources are released.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseStyleDialogListener implements ActionListener {
   private NewRatioStyleDialog dialog;

   CloseStyleDialogListener(NewRatioStyleDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
