/*
 * Recomputes whether searching is allowed after each key release in the symbol field, so the Enter
 * check that follows sees the text just typed.
 */
package app.fenlabex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SymbolKeyListener extends KeyAdapter {
	private VeltaLiaPanel owner;

	SymbolKeyListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		owner.searchButton.setEnabled(owner.isSearchEnabled());
		if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.searchButton.isEnabled())
			owner.searchButton.doClick();
	}
}
