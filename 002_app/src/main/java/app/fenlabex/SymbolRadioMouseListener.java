/*
 * Selects the symbol radio button when the mouse is released over the symbol label that
 * VeltaLiaPanel attaches it to.
 */
package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SymbolRadioMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	SymbolRadioMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		owner.symbolRadio.setSelected(true);
	}
}
