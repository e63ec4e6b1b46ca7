/*
 * Closes the ratio chooser without changing the ratio target or the model: the dialog is hidden,
 * then disposed.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
   private RatioChooserDialog dialog;

   CancelListener(RatioChooserDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
