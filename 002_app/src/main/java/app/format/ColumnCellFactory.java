/*
 * Picks the cell class for a column from the first name in its column spec, which the returned
 * lambdas read each time a cell is created; the column argument itself is ignored. Profit-and-loss
 * names get a PnlCell or TreePnlCell built with 0.01. Every other name gets a plain ValueCell in
 * flat tables or a GroupCell in tree tables.
 */
package app.format;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * The Factory that creates the custom cells for each column.
 */
@SuppressWarnings("rawtypes")
public final class ColumnCellFactory extends ColumnBuilder {

	@Override
	protected final Callback<TableColumn, TableCell> cellFactory(){
		return column -> {
				// Only names[0] is matched, so a spec whose first name is, say, "dayPL" gets a
				// PnlCell whatever names follow it.
				switch(columnSpec.names[0]) {
				case "open":
				case "closed":
				case "totalPL":
				case "grossPL": return new PnlCell(this.columnSpec, 0.01);
				case "sessionPL": return new PnlCell(this.columnSpec, 0.01);
				case "dayPL": return new PnlCell(this.columnSpec, 0.01);
				case "realizedPL": return new PnlCell(this.columnSpec, 0.01);
				case "unrealizedPL": return new PnlCell(this.columnSpec, 0.01);
				// Any name not listed above, including order fields, falls through to the plain
				// value cell.
				default: return new ValueCell(this.columnSpec);
				}
		};
	}

	@Override
	protected final Callback<TreeTableColumn, TreeTableCell> treeCellFactory() {
		return column -> {
				switch(columnSpec.names[0]) {
				case "open":
				case "closed":
				case "totalPL":
				case "grossPL": return new TreePnlCell(this.columnSpec, 0.01);
				case "sessionPL": return new TreePnlCell(this.columnSpec, 0.01);
				case "dayPL": return new TreePnlCell(this.columnSpec, 0.01);
				case "realizedPL": return new TreePnlCell(this.columnSpec, 0.01);
				case "unrealizedPL": return new TreePnlCell(this.columnSpec, 0.01);
				// Tree tables use GroupCell rather than ValueCell as the fallback, so non-P&L tree
				// columns render as group cells.
				default: return new GroupCell(this.columnSpec);
				}
		};
	}
}
