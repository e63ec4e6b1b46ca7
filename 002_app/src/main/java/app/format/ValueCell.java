/*
 * A table cell that shows a row bean's formatted property text through a TextCell graphic.
 * updateIndex makes the cell the owner of its row's CellValueProperty, but onValueChanged calls
 * updateItem directly on the caller's thread. The four-argument constructor adds alternating row
 * backgrounds and a text color. Subclasses can replace the graphic through createGraphic and the
 * text through setCellText.
 */
package app.format;

import com.sun.prism.paint.Color;

import app.columns.ColumnConfig;
import base.PropertyBean;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.text.Font;

public
class ValueCell<T> extends TableCell<T, Object> implements CellUpdateListener
{
	protected ColumnConfig column;
	protected TextCell graphic;

	public
	ValueCell(ColumnConfig column)
	{
		this.column= column;
		// createGraphic is called from this constructor, so a subclass override runs before that
		// subclass's own fields are set.
		graphic= createGraphic();

		switch (column.getAlignment()) {
			case 0: graphic.setAlignment(Pos.CENTER); break;
			case 2: graphic.setAlignment(Pos.CENTER_LEFT); break;
			case 4: graphic.setAlignment(Pos.CENTER_RIGHT); break;
			default:
		}

		graphic.setFont(getFont());
		fontProperty().addListener((ObservableValue<? extends Font> observable, Font oldValue, Font newValue) -> {
			graphic.setFont(getFont());
		});

		this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		this.setGraphic(graphic);
	}

	public
	ValueCell(ColumnConfig column, Color oddRowColor, Color evenRowColor, Color foregroundColor)
	{
		this(column);

		this.oddRowColor= oddRowColor;
		this.evenRowColor= evenRowColor;
		this.foregroundColor= foregroundColor;
	}

	private Color oddRowColor, evenRowColor;
	protected Color foregroundColor;

	@Override
	public
	void updateIndex(int newIndex)
	{
		int oldIndex= getIndex();
		super.updateIndex(newIndex);

		CellValueProperty value;

		// getIndex is read before super.updateIndex, so the previous row's property can drop this
		// cell as its owner.
		if ((value= (CellValueProperty) getTableColumn().getCellObservableValue(oldIndex))!=null) {
			value.clearOwner(this);
		}

		if (newIndex>=0 && (value= (CellValueProperty) getTableColumn().getCellObservableValue(newIndex))!=null) {
			value.setOwner(this);
		}
	}

	@Override
	public final
	void onValueChanged(Object val)
	{
		this.updateItem(val, val==null);
	}

	@Override @SuppressWarnings("unchecked")
	protected
	void updateItem(Object val, boolean empty)
	{
		super.updateItem(val, empty);

		// A null value, a missing row or a missing row item each clears the graphic, so a reused
		// cell never keeps stale text.
		if (empty || val==null) {
			graphic.reset();

			return;
		}

		TableRow row= this.getTableRow();

		if (row==null) {
			graphic.reset();

			return;
		}

		PropertyBean bean= (PropertyBean) row.getItem();

		if (bean==null) {
			graphic.reset();

			return;
		}

		if (oddRowColor!=null && evenRowColor!=null) {
			// Even indexes use evenRowColor, so row 0 gets it and row 1 gets oddRowColor. Both
			// colors must be set for either to apply.
			graphic.setBackground((row.getIndex()%2==0) ? evenRowColor: oddRowColor);
		}
		if (foregroundColor!=null) {
			graphic.setTextColor(foregroundColor);
		}

		setCellText(bean, val);
	}

	protected
	void setCellText(PropertyBean row, Object val)
	{
		String text= row.format(getKey());

		graphic.setText(text);
	}

	public final
	String getKey()
	{
		return column.names[0];
	}

	protected TextCell createGraphic()
	{
		return new TextCell();
	}
}
