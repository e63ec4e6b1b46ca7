/*
 * Renders both columns of the cursor-data table as text, with the row style taken from
 * SettingsManager's table style. The text comes from the model at the view-to-model converted row
 * and column, not from the value passed in. If anything on that path throws, the passed value is
 * shown instead and the stack trace is printed.
 */
package app.strategy.ui;

import app.license.SettingsManager;
import app.ui.RowStyleCellRenderer;

import com.melsanex.common.CommonUtils;

import java.awt.Component;

import javax.swing.JTable;

@SuppressWarnings("serial")
final class ValueRenderer extends RowStyleCellRenderer {

  // ================================================================
  // CONSTRUCTION
  // ================================================================

  ValueRenderer(CursorDataPanel panel) {}


  // ================================================================
  // CELL RENDERING
  // ================================================================

  @Override
  public final Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {

    try {
      applyCellState(table, isSelected, row, column);
      applyTableStyle(table, row, column, SettingsManager.getTableStyle());
      // Records the selection state in the inherited field.
      this.selected = isSelected;

      // Convert view row/column to model row/column
      this.text = CommonUtils.toDisplayString(
          table.getModel().getValueAt(
              table.convertRowIndexToModel(row),
              table.convertColumnIndexToModel(column)
          )
      );

      setValue(this.text);
    } catch (Exception e) {
      // This fallback uses the value the table passed in, so the cell still shows text when the
      // model lookup fails.
      this.text = CommonUtils.toDisplayString(value);
      setValue(this.text);
      e.printStackTrace();
    }

    return this;
  }
}
