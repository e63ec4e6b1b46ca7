/*
 * Deletes analyses picked in the save analysis table. Non-primary names go into the confirmation
 * message, and only after confirmation is each non-primary one loaded by instrument and name and
 * closed through the registry. All views and the dialog's table are refreshed at the end.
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

/**
 * Delete button of the save analysis dialog: after confirmation closes the selected analyses
 * (never the primary one) and reloads the table, as the manage analyses dialog does.
 */
final class DeleteAnalysesAction2 implements ActionListener {
  private SaveAnalysisDialog2 dialog;
  private JTable table;

  DeleteAnalysesAction2(SaveAnalysisDialog2 dialog, JTable table) {
    this.dialog = dialog;
    this.table = table;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    List<AnalysisInfo> selected = dialog.getSelectedInfos(table);
    // Starting with a line break puts the first name on its own line, and each name ends with one,
    // so two names give "\r\nA\r\nB\r\n".
    String names = "\r\n";
    for (AnalysisInfo info : selected)
      if (!info.isPrimary()) names += info.getName() + "\r\n";
    // Any result other than 0 leaves every analysis open.
    if (MOptionPane.showDialog(dialog, Messages.getString("MSG_DELETE_ANALYSIS", names), Messages.getString("TITLE_DELETE_ANALYSIS", names), 0, 2) != 0) return;
    for (AnalysisInfo info : selected) {
      if (info.isPrimary()) continue;
      Analysis analysis = AnalysisDirectory.load(info.getInstrument(), info.getName());
      // A name that no longer loads is logged and skipped; the remaining analyses still close.
      if (analysis == null) {
        CommonUtils.AppLogger.warning("SaveAnalysisDialog2::delete() analysis not found: " + info.getName());
        continue;
      }
      AnalysisRegistry.close(analysis);
    }
    ComponentFactory.refreshViews();
    dialog.refresh();
  }
}
