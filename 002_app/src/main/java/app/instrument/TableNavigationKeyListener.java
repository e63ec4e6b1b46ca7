package app.instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Symbol field keys of the add instrument dialog: Up and Down move the selection in the instrument
 * table without leaving the field; any other key refilters the table by the text typed.
 */
final class TableNavigationKeyListener extends KeyAdapter {
  private AddInstrumentDialog dialog;

  TableNavigationKeyListener(AddInstrumentDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    JTable table = dialog.instrumentTable;
    int rows = table.getRowCount();
    if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
      if (rows == 0) return;
      int row = table.getSelectedRow() + (e.getKeyCode() == KeyEvent.VK_UP ? -1 : 1);
      row = Math.max(0, Math.min(rows - 1, row));
      table.setRowSelectionInterval(row, row);
      table.scrollRectToVisible(table.getCellRect(row, 0, true));
    } else if (e.getKeyCode() != KeyEvent.VK_ENTER) {
      dialog.applyFilter();
    }
  }
}
