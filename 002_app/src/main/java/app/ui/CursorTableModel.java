package app.ui;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only two-column view over the window's rows and columnNames. Fields are read on every call,
 * so replaced arrays show after a change event.
 */
final class CursorTableModel extends AbstractTableModel {

    private CursorDataWindow window;

    CursorTableModel(CursorDataWindow window) {
        this.window = window;
    }


    @Override
    public final String getColumnName(int col) {
        return window.columnNames[col];
    }

    @Override
    public final int getRowCount() {
        return window.rows.length;
    }

    @Override
    public final int getColumnCount() {
        return 2;
    }

    @Override
    public final Object getValueAt(int row, int col) {
        // Rows past the end of the current array show as an empty string.
        if (row >= window.rows.length || window.rows == null) return "";
        return window.rows[row][col];
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
        return false;
    }
}
