/*
 * Draws one column of a tree table in which inner items are groups and leaves are beans. Leaf rows
 * show the bean's formatted text in a TextCell. In the first column, a group row shows its
 * GroupInfo name and link icon in a Label, and the other columns of group rows stay blank.
 * updateIndex makes the cell the owner of its row's CellValueProperty. onValueChanged replays
 * updateItem on the JavaFX thread through Platform.runLater.
 */
package app.format;

import com.melsanex.platform.databean.GroupInfo;

import app.columns.ColumnConfig;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.text.Font;

import base.PropertyBean;

public
class GroupCell<T> extends TreeTableCell<T, Object> implements CellUpdateListener
{
	private Label label;
	private Group container;
	private ColumnConfig columnSpec;
	TextCell graphic;

	public
	GroupCell(ColumnConfig columnSpec)
	{
		label= new Label();
		container= new Group(label);

		this.columnSpec= columnSpec;
		graphic= createGraphic();

		// group rows are drawn without a clip, leaf rows keep it
		clipProperty().addListener((ObservableValue<? extends Node> observable, Node oldNode, Node newNode) -> {
			// The null check matters because setClip(null) fires this listener again with a null
			// node, which is then ignored.
			if (newNode!=null) {
				TreeItem item= this.getTreeTableRow().getTreeItem();

				if (item==null || item.isLeaf()) {
					this.setClip(newNode);
				} else {
					this.setClip(null);
				}
			}
		});

		// Codes 0, 2 and 4 map to center, left and right; any other code keeps the TextCell
		// default.
		switch (columnSpec.getAlignment()) {
			case 0: graphic.setAlignment(Pos.CENTER); break;
			case 2: graphic.setAlignment(Pos.CENTER_LEFT); break;
			case 4: graphic.setAlignment(Pos.CENTER_RIGHT); break;
			default:
		}

		this.setGraphic(graphic);
		this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		graphic.setFont(getFont());
		fontProperty().addListener((ObservableValue<? extends Font> observable, Font oldValue, Font newValue) -> {
			graphic.setFont(getFont());
		});
	}

	@Override
	public
	void updateIndex(int index)
	{
		// The old index is read before super.updateIndex changes it, so the cell can leave the
		// previous row's property before it joins the new one.
		int oldIndex= getIndex();
		super.updateIndex(index);

		CellValueProperty value;

		if ((value= (CellValueProperty) getTableColumn().getCellObservableValue(oldIndex))!=null) {
			value.clearOwner(this);
		}

		// A negative index means the cell holds no row, so no property is joined.
		if (index>=0 && (value= (CellValueProperty) getTableColumn().getCellObservableValue(index))!=null) {
			value.setOwner(this);
		}
	}

	@Override
	public final
	void onValueChanged(Object value)
	{
		Platform.runLater(() ->
				updateItem(value, value==null)
		);
	}

	@Override @SuppressWarnings("unchecked")
	protected
	void updateItem(Object val, boolean empty)
	{
		super.updateItem(val, empty);

		TreeItem row= this.getTreeTableRow().getTreeItem();

		// The TextCell is restored first, because a previous group row may have replaced it with
		// the label container or null.
		setGraphic(graphic);

		if (empty || row==null) {
			graphic.reset();

			return;
		}

		Object data= row.getValue();

		if (row.isLeaf()) {
			if (data==null || val==null) {
				graphic.reset();
				return;
			}

			this.setLeafValue(data, val);

			return;
		}

		GroupCell<T> cell= this;
		// This is the column's position among the top-level columns; only position 0 draws the
		// group label.
		int column= cell.getTreeTableView().getColumns().indexOf(cell.getTableColumn());

		cell.setBackground(null);

		if (column==0 && data instanceof GroupInfo) {
			cell.setClip(null);

			GroupInfo group= (GroupInfo) data;

			cell.label.setText(group.getName());
			if (group.getLink()!=null) {
				cell.label.setGraphic(group.getLink().getIconFX());
			} else {
				cell.label.setGraphic(null);
			}

			cell.setGraphic(cell.container);
		} else {
			cell.setGraphic(null);
		}
	}

	protected
	void setLeafValue(Object data, Object val)
	{
		PropertyBean row= (PropertyBean) data;

		// The text comes from the bean's own format for this key; val only serves as a null check.
		String text= row.format(getKey());

		graphic.setText(text);
	}

	public final
	String getKey()
	{
		return columnSpec.names[0];
	}

	protected TextCell createGraphic()
	{
		return new TextCell();
	}
}
