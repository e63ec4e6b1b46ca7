/*
 * Presses the owning panel's search button whenever the Enter key is released in the component
 * this listener is attached to.
 */
package veltalia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {
	private VeltaLiaPanel owner;

	EnterKeyListener(VeltaLiaPanel panel) {
		owner = panel;
	}

	public final void keyReleased(KeyEvent event) {
		// 10 is the Enter key
		if (event.getKeyCode() == 10) {
			owner.searchButton.doClick();
		}
	}
}
