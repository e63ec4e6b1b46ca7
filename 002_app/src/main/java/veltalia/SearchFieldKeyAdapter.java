/*
 * On every key release, calls the panel's afterInit, then clicks the search button if the key was
 * Enter and the button is enabled.
 */
package veltalia;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchFieldKeyAdapter extends KeyAdapter {
	private VeltaLiaPanel owner;

	SearchFieldKeyAdapter(VeltaLiaPanel panel) {
		owner = panel;
	}

	public final void keyReleased(KeyEvent event) {
		owner.afterInit();
		// 10 is the Enter key
		if (event.getKeyCode() == 10 && owner.searchButton.isEnabled()) {
			owner.searchButton.doClick();
		}
	}
}
