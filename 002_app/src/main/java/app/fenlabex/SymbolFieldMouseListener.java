package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SymbolFieldMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	SymbolFieldMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// A click on the symbol field selects its radio, which enables it.
		owner.symbolRadio.setSelected(true);
	}
}
