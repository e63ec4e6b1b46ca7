/*
 * Deletes every analysis selected in the Swing save dialog after a yes/no confirmation. It then
 * reloads the table from StrategyAnalysis.getAll().
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

final class DeleteListener implements ActionListener {

  private SaveAnalysisDialog dialog;

  DeleteListener(SaveAnalysisDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    var selected = dialog.getSelectedAnalyses();
    // getSelectedAnalyses returns null when no row is selected, so no question is shown.
    if (selected == null) return;
    int ret = MOptionPane.showConfirmDialog(dialog,
      Messages.getString("MSG_DELETE_SELECTED_ANALYSES"),
      Messages.getString("TITLE_DELETE_SELECTED"), JOptionPane.YES_NO_OPTION);
    // Any answer but Yes, including closing the question, leaves every analysis in place.
    if (ret != JOptionPane.YES_OPTION) return;
    for (var analysis : (List<StrategyAnalysis>) selected)
      StrategyAnalysis.remove(analysis);
    // The rows are rebuilt from the store rather than edited one by one.
    dialog.analysisModel.setRows(StrategyAnalysis.getAll());
  }
}
