/*
 * Keeps the open, rename and delete buttons of the analyses dialog in step with the table
 * selection. It reads each selected row's AnalysisInfo through the dialog's model, so a primary
 * analysis can never be renamed or deleted.
 */
package app.analysis.ui;

import com.melsanex.platform.databean.AnalysisInfo;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AnalysisSelectionListener implements ListSelectionListener {

   private JTable table;
   private JButton openButton;
   private JButton renameButton;
   private JButton deleteButton;

   private ManageAnalysesDialog dialog;

   AnalysisSelectionListener(ManageAnalysesDialog dialog, JTable table, JButton openButton, JButton renameButton, JButton deleteButton) {
      this.dialog = dialog;
      this.table = table;
      this.openButton = openButton;
      this.renameButton = renameButton;
      this.deleteButton = deleteButton;
   }

   @Override
   public final void valueChanged(ListSelectionEvent e) {
      int cnt;
      if ((cnt = this.table.getSelectedRowCount()) == 1) {
         // The selected view row is converted to a model index first, because the table's sorter
         // can show rows in a different order from the one the model holds them in.
         AnalysisInfo analysisInfo = (AnalysisInfo)this.dialog.model.getRow(this.table.convertRowIndexToModel(this.table.getSelectedRow()));
         this.openButton.setEnabled(true);
         this.renameButton.setEnabled(!analysisInfo.isPrimary());
         this.deleteButton.setEnabled(!analysisInfo.isPrimary());
      } else {
         // With several rows selected, renaming is off, and one primary row among them turns
         // delete off while open stays on; e.g. two rows where one is primary give open on, rename
         // off and delete off.
         if (cnt > 1) {
            boolean hasPrimary = false;
            for (AnalysisInfo info : (List<AnalysisInfo>)this.dialog.getSelectedInfos(this.table)) {
               if (info.isPrimary()) {
                  hasPrimary = true;
               }
            }

            this.openButton.setEnabled(true);
            this.renameButton.setEnabled(false);
            this.deleteButton.setEnabled(!hasPrimary);
            return;
         }

         // Reached only with no selection, so all three buttons go off.
         this.openButton.setEnabled(false);
         this.renameButton.setEnabled(false);
         this.deleteButton.setEnabled(false);
      }

   }
}
