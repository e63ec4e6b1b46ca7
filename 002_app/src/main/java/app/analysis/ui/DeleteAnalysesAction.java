/*
 * Deletes the non-primary analyses selected in the dialog's table once the user confirms a prompt
 * listing their names, then refreshes the views and reloads the dialog's rows. Each one is loaded
 * from AnalysisDirectory and passed to AnalysisRegistry.close.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;

import app.drawing2.AnalysisRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JTable;

final class DeleteAnalysesAction implements ActionListener {
   private JTable table;
   private ManageAnalysesDialog dialog;

   DeleteAnalysesAction(ManageAnalysesDialog dialog, JTable table) {
      this.dialog = dialog;
      this.table = table;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      List selected = this.dialog.getSelectedInfos(this.table);
      // The list opens with a CR LF pair and each name is followed by one, so each name stands on
      // its own line in the message; primary rows are left out.
      String names = "\r\n";

      for (AnalysisInfo info : (List<AnalysisInfo>)selected) {
         if (!info.isPrimary()) {
            names = names + info.getName() + "\r\n";
         }
      }

      int answer = MOptionPane.showDialog(this.dialog, Messages.getString("MSG_DELETE_ANALYSIS", names), Messages.getString("TITLE_DELETE_ANALYSIS", names), 0, 2);
      // Only answer 0, the first option of the prompt, deletes anything; any other answer leaves
      // everything as it was.
      if (answer == 0) {
         for (AnalysisInfo info : (List<AnalysisInfo>)selected) {
            // the primary analysis is never deleted
            if (info.isPrimary()) {
               continue;
            }

            Analysis analysis;
            // An analysis that no longer loads is logged as a warning and skipped, so the rest
            // still get closed.
            if ((analysis = AnalysisDirectory.load(info.getInstrument(), info.getName())) == null) {
               CommonUtils.AppLogger.warning("ManageAnalysesDialog::remove() analysis not found: " + info.getInstrument().getSymbol() + " - " + info.getName());
               continue;
            }

            AnalysisRegistry.close(analysis);
         }

         ComponentFactory.refreshViews();
         this.dialog.refresh();
      }
   }
}
