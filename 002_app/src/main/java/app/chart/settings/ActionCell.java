/*
 * Casts each item to ActionDescriptor2 and hands it to the superclass before setting graphic and
 * text; empty or null items get no graphic and empty text, so a reused cell drops its earlier
 * content.
 */
package app.chart.settings;

import actions.ActionDescriptor2;

import javafx.scene.control.cell.TextFieldListCell;

/** List cell showing an action's graphic and name */
final class ActionCell extends TextFieldListCell {

	ActionCell(ToolbarEditor editor) {}

	@Override
	public final void updateItem(Object val, boolean empty) {
		var desc = (ActionDescriptor2)val;
		var empt = empty;
		var obj = desc;
		var lstCell = this;
		super.updateItem(obj, empt);
		if (obj == null || empt) {
			lstCell.setGraphic(null);
			lstCell.setText("");
		} else {
			lstCell.setGraphic(obj.getGraphic());
			lstCell.setText(obj.getName());
		}
	}
}
