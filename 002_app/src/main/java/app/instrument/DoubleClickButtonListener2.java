/*
 * Clicks the given button when the left mouse button is released on exactly the second click, so a
 * third click does not fire it again.
 */
package app.instrument;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class DoubleClickButtonListener2 extends MouseAdapter {
	private JButton button;

	DoubleClickButtonListener2(AddInstrumentDialog owner, JButton button) {	
		this.button = button;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			button.doClick();
		}
	}
}
