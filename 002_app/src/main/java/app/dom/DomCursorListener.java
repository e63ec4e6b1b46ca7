/*
 * Resets the order panel's cursor to the default arrow whenever a mouse-entered event reaches this
 * listener.
 */
package app.dom;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DomCursorListener extends MouseAdapter {

	private OrderPanel panel;

	DomCursorListener(OrderPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		panel.setCursor(Cursor.getDefaultCursor());
	}
}
