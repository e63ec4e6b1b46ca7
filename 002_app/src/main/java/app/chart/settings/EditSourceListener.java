/*
 * Edit handler: it opens an AnalysisSourceDialog on the source selected in the dialog's list, then
 * re-evaluates the dialog's buttons.
 */
package app.chart.settings;

import com.melsanex.platform.databean.AnalysisSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditSourceListener implements ActionListener {
   private RepositoryDialog dialog;

   EditSourceListener(RepositoryDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      AnalysisSource source;
      // With no selection there is nothing to edit, so the buttons are left as they are.
      if ((source = (AnalysisSource)this.dialog.sourceList.getSelectedValue()) == null) {
         return;
      }

      try {
         AnalysisSourceDialog d = new AnalysisSourceDialog(this.dialog, source);
         d.setVisible(true);
      } catch (Exception e2) {
         e2.printStackTrace();
      }

      // Runs after the editor returns or fails, because any exception is only printed.
      this.dialog.updateButtons();
   }
}
