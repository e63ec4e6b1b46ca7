/*
 * Chooses a cell for each price level column by the column's first configured name. Price, volume,
 * pl and the two order columns get their own cells, and any other name gets a plain value cell.
 */
package app.format;

import javafx.util.Callback;

/**
 * Cell factories for price level tables, option tables use ColumnFactory
 */
public final class CellFactory2 extends ColumnBuilder {
    @Override
    protected final Callback cellFactory() {
        return column -> {
            switch(columnSpec.names[0]) {
                case "price" : return new PriceCell2(columnSpec);
                case "volume" : return new ThemedCell(columnSpec);
                case "pl" : return new PnlCell2(columnSpec);
                case "leftOrder" :
                case "rightOrder" : return new OrderCell(columnSpec);
            }
            return new ValueCell(columnSpec);
        };
    }
}
