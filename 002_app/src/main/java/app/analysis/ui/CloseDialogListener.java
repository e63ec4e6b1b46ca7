/*
 * Closes the chart settings dialog. It first passes the dialog to
 * ChartSettingsDialog2.applySettings, so the settings are applied before the dialog is hidden and
 * disposed.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
   private ChartSettingsDialog2 dialog;

   CloseDialogListener(ChartSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      ChartSettingsDialog2.applySettings(this.dialog);
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
