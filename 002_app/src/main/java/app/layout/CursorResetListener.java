package app.layout;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;

/**
 * Makes sure the menu shows the default cursor when the mouse enters it.
 */
final class CursorResetListener extends MouseAdapter {
	private JMenu menu;
	
	/**
	 * Constructor
	 */
	CursorResetListener(JMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		// Resets the cursor on every entry so the menu shows the default one.
		menu.setCursor(Cursor.getDefaultCursor());
	}
}
