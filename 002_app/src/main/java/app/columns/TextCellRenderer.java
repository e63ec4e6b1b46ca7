/*
 * Shows a cell's value as plain text in the table's style and plain font, without looking up any
 * model row.
 */
package app.columns;

import app.license.SettingsManager;
import app.ui.PriceCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

final class TextCellRenderer extends PriceCellRenderer {
    TextCellRenderer(DomTableModel2 ignoredModel) {
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        selected = isSelected;
        this.row = row;
        // Null values show as an empty cell rather than the text null.
        if (value == null)
            text = "";
        else
            text = value.toString();
        // The text is set before applyTableStyle and the font, so those only change colors and
        // font, not content.
        setText(text);
        applyTableStyle(table, row, column, SettingsManager.getTableStyle());
        setFont(table.getFont().deriveFont(Font.PLAIN));
        setBorder(getCellBorder());
        mode = 0;
        return this;
    }
}
