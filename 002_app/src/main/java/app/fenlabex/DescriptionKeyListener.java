/*
 * Recomputes whether searching is allowed on every key release in the description field, then
 * presses the search button on Enter if that left it enabled.
 */
package app.fenlabex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener extends KeyAdapter {
	private VeltaLiaPanel owner;

	DescriptionKeyListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		owner.searchButton.setEnabled(owner.isSearchEnabled());
		if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.searchButton.isEnabled())
			owner.searchButton.doClick();
	}
}
