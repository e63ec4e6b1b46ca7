/*
 * Opens a RenameAnalysisDialog for the analysis in the first selected row, loaded from
 * AnalysisDirectory, then refreshes all views and reloads the dialog's rows. A MWException is only
 * printed, and the refresh still runs.
 */
package app.analysis.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class EditAnalysisAction implements ActionListener {
   private JTable table;
   private ManageAnalysesDialog dialog;

   EditAnalysisAction(ManageAnalysesDialog dialog, JTable table) {
      this.dialog = dialog;
      this.table = table;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      try {
         // getSelectedRow gives the first selected view row, which is mapped to its model index
         // before the row is read.
         AnalysisInfo info = (AnalysisInfo)this.dialog.model.getRow(this.table.convertRowIndexToModel(this.table.getSelectedRow()));
         RenameAnalysisDialog renameDialog;
         (renameDialog = new RenameAnalysisDialog(this.dialog, AnalysisDirectory.load(info.getInstrument(), info.getName()))).setVisible(true);
      } catch (MWException ex) {
         ex.printStackTrace();
      }

      ComponentFactory.refreshViews();
      this.dialog.refresh();
   }
}
