/*
 * Chooses a cell type for an order table column from the column's first configured name; any
 * unmatched name gets an editing cell.
 */
package app.format;

import base.ObservableBean;
import javafx.util.Callback;

public final class OrderCellFactory<T extends ObservableBean> extends ColumnBuilder<T> {

	@Override
	protected final Callback cellFactory() {
		return p -> {
			// A new cell is built on each call, and P&L columns share one factor of 0.01.
			switch(columnSpec.names[0]) {
				case "groupColor":
					return new ColumnColorCell(columnSpec);
				case "status":
					return new OrderStatusCell(columnSpec);
				case "stopOrderPL":
				case "limitOrderPL":
					return new PnlCell(columnSpec, .01);
				default:
					return new OrderEditingCell(columnSpec);
			}
		};	
	}
}
