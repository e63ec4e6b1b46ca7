/*
 * Chooses the cell for each alert column by its first property name: "chart" and "cancel" get
 * button cells, and any other name gets a ValueCell.
 */
package app.format;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public
final class AlertColumnBuilder extends ColumnBuilder
{
	@Override
	protected final
	Callback cellFactory()
	{
		return
		col -> {
			String key= columnSpec.names[0];

			switch (key) {
				case "chart": return new ChartButtonCell();
				case "cancel": return new CancelButtonCell();
			}

			return new ValueCell(columnSpec);
		};
	}
}
