/*
 * Keeps the save dialog's name field and its delete and save buttons in step with the selection in
 * the analyses table.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.AnalysisInfo;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AnalysisSelectionListener2 implements ListSelectionListener {
  private SaveAnalysisDialog2 dialog;
  private JTable table;

  AnalysisSelectionListener2(SaveAnalysisDialog2 dialog, JTable table) {
    this.dialog = dialog; this.table = table;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    // With several rows selected, the name field keeps whatever was typed; only a single selection
    // copies a stored name.
    if (table.getSelectedRowCount() == 1) {
      int row = table.getSelectedRow();
      if (row < 0) dialog.nameField.setText("");
      else {
        // The view row is mapped to a model index because the sorter may reorder rows.
        AnalysisInfo ai = (AnalysisInfo)dialog.model.getRow(table.convertRowIndexToModel(row));
        dialog.nameField.setText(ai.getName());
      }
    }
    dialog.deleteButton.setEnabled(table.getSelectedRowCount() > 0);
    // This check runs after the name may have been replaced, so picking a row with a name enables
    // saving.
    dialog.saveButton.setEnabled(!CommonUtils.isBlank(dialog.nameField.getText()));
  }
}
