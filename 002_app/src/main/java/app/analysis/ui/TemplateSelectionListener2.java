/*
 * Copies the selected template's name into the save dialog's name field, clears the field when
 * nothing is selected, then refreshes the save button.
 */
package app.analysis.ui;

import com.melsanex.platform.databean.ChartTemplate;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.columns.DomTableModel;

final class TemplateSelectionListener2 implements ListSelectionListener {
  private SaveTemplateDialog dialog;
  private JTable table;
  private DomTableModel model;

  TemplateSelectionListener2(SaveTemplateDialog dialog, JTable table, DomTableModel model) {
    this.dialog = dialog; this.table = table; this.model = model;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    int row = table.getSelectedRow();
    // A cleared selection empties the field, which in turn disables save.
    if (row < 0) dialog.nameField.setText("");
    else {
      // The view row is mapped to a model index because the sorter may reorder rows.
      ChartTemplate t = (ChartTemplate)model.getRow(table.convertRowIndexToModel(row));
      dialog.nameField.setText(t.getName());
    }

    dialog.updateSaveButton();
  }
}
