/*
 * Paints a table cell's background with a color read from the row's bean under the column's first
 * name, instead of showing the value as text. Empty cells, null values, rows without an item and a
 * null color all clear the background.
 */
package app.format;

import app.columns.ColumnConfig;
import app.layout.UiUtil;

import base.PropertyBean;

import java.awt.Color;

import javafx.geometry.Insets;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;

/**
 * Displays the column's color
 */
public final class ColumnColorCell extends TableCell {
    private ColumnConfig column;

    public ColumnColorCell(ColumnConfig column) {
        this.column = column;
    }

    @Override
    protected final void updateItem(Object t, boolean empty) {
        super.updateItem(t, empty);

        TableRow<?> row = getTableRow();
        if (empty || t == null || row == null) {
            setBackground(null);
            return;
        }

        // The color comes from the whole row bean, not from t; t only has to be non-null for the
        // cell to be painted.
        PropertyBean item = (PropertyBean) row.getItem();
        if (item == null) {
            setBackground(null);
            return;
        }

        Color color = (Color) item.getProperty(column.names[0]);
        setBackground(color == null ? null
                                    : new Background(new BackgroundFill(UiUtil.toFxColor(color), CornerRadii.EMPTY, new Insets(0))));
    }

}
