/*
 * Shows a price level's price as right-aligned text. The background and text colors come from the
 * row's PriceLevel, so the last, ask, bid, high and low prices stand out. Empty or unbound rows
 * clear both the text and the background.
 */
package app.format;

import app.columns.ColumnConfig;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

/**
 * Price cell for price level tables
 */
public final class PriceCell2 extends TableCell {
    public PriceCell2(ColumnConfig column) {
        setAlignment(Pos.CENTER_RIGHT);
    }

    @Override
    protected final void updateItem(Object t, boolean empty) {
        super.updateItem(t, empty);

        TableRow<?> row = getTableRow();
        if (empty || t == null || row == null || row.getItem() == null) {
            setBackground(null);
            setText(null);
            return;
        }

        PriceLevel item = (PriceLevel) row.getItem();

        // A null background color, for a price that matches none of the instrument's marked
        // prices, clears any fill left from an earlier row.
        Color color = item.getBackgroundColor();
        setTextFill(item.getTextColor());
        setBackground(color == null ? null
                                    : new Background(new BackgroundFill(color, CornerRadii.EMPTY, new Insets(0))));

        setText(item.format("price"));
    }
}
