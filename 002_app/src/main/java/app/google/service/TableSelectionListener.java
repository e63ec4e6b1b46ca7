/*
 * Keeps the dialog's OK and Add buttons enabled exactly while the result table has at least one
 * selected row. It runs on every selection change, including when the selection is cleared.
 */
package app.google.service;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener implements ListSelectionListener {
  private SearchInstrumentsDialog dialog;

  TableSelectionListener(SearchInstrumentsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    dialog.okButton.setEnabled(dialog.table.getSelectedRowCount() > 0);
    dialog.addButton.setEnabled(dialog.table.getSelectedRowCount() > 0);
  }
}
