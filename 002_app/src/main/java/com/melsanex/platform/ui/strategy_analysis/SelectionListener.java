/*
 * Keeps the name field and buttons in step with the table selection. The first selected row's
 * analysis name is copied into the field, or the field is cleared when nothing is selected. Save
 * As and Delete are then enabled from the new state.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StrategyAnalysis;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener implements ListSelectionListener {

  private SaveAnalysisDialog dialog;

  SelectionListener(SaveAnalysisDialog dlg) {
    this.dialog = dlg;
  }

  @Override
  public final void valueChanged(ListSelectionEvent evt) {
    int row = dialog.analysisTable.getSelectedRow();
    if (row < 0)
      dialog.nameField.setText("");
    else {
      // The view index must be converted, because after sorting it no longer matches the model
      // index.
      row = dialog.analysisTable.convertRowIndexToModel(row);
      var analysis = (StrategyAnalysis) dialog.analysisModel.getRow(row);
      dialog.nameField.setText(analysis.getName());
    }
    dialog.saveAsButton.setEnabled(!CommonUtils.isBlank(dialog.nameField.getText()));
    dialog.deleteButton.setEnabled(dialog.getSelectedAnalyses() != null);
  }
}
