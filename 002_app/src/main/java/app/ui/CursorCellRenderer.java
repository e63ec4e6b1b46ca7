package app.ui;

import java.awt.Component;

import javax.swing.JTable;

import app.license.SettingsManager;

/**
 * The window argument is not used.
 */
final class CursorCellRenderer extends RowStyleCellRenderer {


	CursorCellRenderer(CursorDataWindow window) {}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		try {
			applyCellState(table, selected, row, column);
			applyTableStyle(table, row, column, SettingsManager.getTableStyle());
			this.selected = selected;
			// View indexes are converted to model indexes so the right cell shows when the table
			// is sorted or columns are moved. A null value shows as empty.
			Object idDataValue = table.getModel().getValueAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
			text = idDataValue == null ? "" : idDataValue.toString();
			setValue(text);
		} catch (Exception e) {
			// On failure the value passed by the table is used as the text.
			text = value == null ? "" : value.toString();
			e.printStackTrace();
		}
		return this;
	}
}
