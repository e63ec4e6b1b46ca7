/*
 * Presses the search button when Enter is released in the strike field, only if it is already
 * enabled; enablement here comes from the strike validator instead.
 */
package app.fenlabex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class StrikeKeyListener extends KeyAdapter {
	private VeltaLiaPanel owner;

	StrikeKeyListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.searchButton.isEnabled())
			owner.searchButton.doClick();
	}
}
