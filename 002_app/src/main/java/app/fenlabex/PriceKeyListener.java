/*
 * Presses the search button when Enter is released in the price field, but only if it is already
 * enabled; it does not recompute enablement itself.
 */
package app.fenlabex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PriceKeyListener extends KeyAdapter {
	private VeltaLiaPanel owner;

	PriceKeyListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.searchButton.isEnabled())
			owner.searchButton.doClick();
	}
}
