/*
 * Cell behavior that starts editing on any primary-button click, whatever the click count or prior
 * focus, so a single click opens the editor.
 */
package app.format;

import com.sun.javafx.scene.control.behavior.TableCellBehavior;

import javafx.scene.control.TableCell;
import javafx.scene.input.MouseButton;

final class OrderCellBehavior extends TableCellBehavior {

	public OrderCellBehavior(OrderEditingCell cell, TableCell control) {
	    super(control);
	}

	@Override
	protected final void handleClicks(MouseButton button, int clickCount, boolean isAlreadyFocused) {
	    // The base click handling is not called, so other buttons do nothing and primary clicks
	    // never just select.
	    if (button == MouseButton.PRIMARY) edit((TableCell) getNode());
	}
}
