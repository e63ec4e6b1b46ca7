/*
 * Read-only two-column table model that reads its rows and column names live from the owning
 * CursorDataPanel's rows and columnNames fields. Replacing that array and firing a change is
 * therefore enough to update the table.
 */
package app.strategy.ui;

import javax.swing.table.AbstractTableModel;

final class CursorDataTableModel extends AbstractTableModel {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private CursorDataPanel panel;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  CursorDataTableModel(CursorDataPanel panel) {
    super();
    this.panel = panel;
  }


  // ================================================================
  // TABLE MODEL IMPLEMENTATION
  // ================================================================

  @Override
  public final String getColumnName(int column) {
    return this.panel.columnNames[column];
  }

  @Override
  public final int getRowCount() {
    return this.panel.rows.length;
  }

  @Override
  public final int getColumnCount() {
    return 2;
  }

  @Override
  public final Object getValueAt(int row, int column) {
    // A row index past the current array returns an empty string instead of throwing. This covers
    // a view that still asks for an old row after the rows were replaced by a shorter array.
    if (row >= this.panel.rows.length || this.panel.rows == null) {
      return "";
    }
    return this.panel.rows[row][column];
  }

  @Override
  public final boolean isCellEditable(int row, int column) {
    // No cell can be edited, so the panel's rows array is only ever changed by setData.
    return false;
  }
}
