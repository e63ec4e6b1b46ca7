/*
 * Closes a NewRatioSetDialog without adding a set: the action hides the dialog, then disposes it
 * to release its window resources.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
   private NewRatioSetDialog owner;

   CloseDialogListener(NewRatioSetDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.owner.setVisible(false);
      this.owner.dispose();
   }
}
