/*
 * Shows a NewAnalysisDialog for the dialog's chart, then reloads the analysis rows and refreshes
 * all views once setVisible returns. Any exception is only printed, which also skips the refresh.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.platform.common.ComponentFactory;

final class NewAnalysisAction implements ActionListener {
   private ManageAnalysesDialog dialog;

   NewAnalysisAction(ManageAnalysesDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      try {
         NewAnalysisDialog newDialog = new NewAnalysisDialog(this.dialog.chart);
         newDialog.setVisible(true);
         this.dialog.refresh();
         ComponentFactory.refreshViews();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}
