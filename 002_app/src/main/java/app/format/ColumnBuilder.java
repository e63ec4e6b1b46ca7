/*
 * Builds TableColumn and TreeTableColumn objects from a ColumnConfig; setColumnSpec must be called
 * before either build method. Each column gets a value factory that returns one cached
 * CellValueProperty per row bean, plus a factory for ValueCell or GroupCell. unbindTicker drops a
 * row's cached property and detaches it. copy is shallow, so copies share columnSpec and the
 * cache.
 */
package app.format;

import com.melsanex.platform.databean.Ticker;

import app.columns.ColumnConfig;
import app.layout.UiUtil;
import base.ObservableBean;
import base.PropertyBean;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

/**
 * Contains info for a single column.
 */
@SuppressWarnings("all")
public
class ColumnBuilder<T> implements Cloneable
{
	/**
	 * Maps each row bean to its CellValueProperty. The table gets the same observable on every
	 * lookup, and a cell's ownership stays put. Entries stay until unbindTicker removes them.
	 */
	Map cache= new HashMap();

	ColumnConfig columnSpec;

	public final
	void setColumnSpec(ColumnConfig spec)
	{
		columnSpec= spec;
	}

	/**
	 * Build the column.
	 */
	public final
	TableColumn buildColumn()
	{
		TableColumn column= new TableColumn(columnSpec.header);

		column.setPrefWidth(UiUtil.scale(columnSpec.getWidth()));
		column.setCellValueFactory(this.cellValueFactory());
		column.setCellFactory(this.cellFactory());

		if (!columnSpec.visible)  {
			column.setVisible(false);
		}

		column.setUserData(columnSpec);

		return column;
	}

	public final
	TreeTableColumn buildTreeColumn()
	{
		TreeTableColumn column= new TreeTableColumn(columnSpec.header);

		column.setPrefWidth(UiUtil.scale(columnSpec.getWidth()));
		column.setCellValueFactory(this.treeCellValueFactory());
		column.setCellFactory(this.treeCellFactory());

		if (!columnSpec.visible)  {
			column.setVisible(false);
		}

		column.setUserData(columnSpec);

		return column;
	}

	/**
	 * Unbinds the value property from the source object.
	 */
	public final
	void unbindTicker(Ticker ticker)
	{
		CellValueProperty value;

		// Only a cached property is detached, so a ticker with no entry is left untouched. The
		// listener is removed under the name it was registered with.
		if ((value= (CellValueProperty) cache.remove(ticker))!=null) {
			ticker.removePropertyChangeListener(value.getPropertyName(), value);

			value.dispose();
		}
	}

	@Override
	public
	Object clone()
	{
		return copy();
	}

	public final
	ColumnBuilder copy()
	{
		try {
			ColumnBuilder copy= (ColumnBuilder) super.clone();

			return copy;
		} catch (Exception ex) {
			//Cannot Happen!
		}

		// This is reached only if super.clone throws, so callers may get null.
		return null;
	}

	protected
	Callback cellValueFactory()
	{
		return
		cellData -> {
			PropertyBean row= (PropertyBean) ((TableColumn.CellDataFeatures) cellData).getValue();
			if (row==null) {
				return null;
			}

			CellValueProperty value= (CellValueProperty) cache.get(row);

			if (value!=null) {
				return value;
			}

			// The property always reads the column's first name. ObservableBean rows get a live
			// property; other beans get a value read once.
			value= (row instanceof ObservableBean) ? new CellValueProperty((ObservableBean) row, columnSpec.names[0]): new CellValueProperty(row, columnSpec.names[0]);

			cache.put(row, value);

			return value;
		};
	}

	protected
	Callback treeCellValueFactory()
	{
		Callback
		factory= cellData -> {
			TreeItem item= ((TreeTableColumn.CellDataFeatures) cellData).getValue();
			// Group rows, meaning non-leaf items, get no value, so only leaf rows are bound.
			if (item==null || !item.isLeaf()) {
				return null;
			}

			Object row= item.getValue();
			if (row==null) {
				return null;
			}

			CellValueProperty value= (CellValueProperty) cache.get(row);

			if (value!=null) {
				return value;
			}

			try {
				if (row instanceof ObservableBean) {
					value= new CellValueProperty((ObservableBean) row, columnSpec.names[0]);
					cache.put((ObservableBean) row, value);
				} else {
					value= new CellValueProperty((PropertyBean) row, columnSpec.names[0]);
					cache.put((PropertyBean) row, value);
				}
			} catch (ClassCastException ex) {
				// rows that are not property beans get no value
			}

			return value;
		};

		return factory;
	}

	protected
	Callback cellFactory()
	{
		return column -> new ValueCell<>(columnSpec);
	}

	protected
	Callback treeCellFactory()
	{
		return column -> new GroupCell<>(columnSpec);
	}
}
