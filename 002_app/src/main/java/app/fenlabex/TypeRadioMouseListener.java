/*
 * Selects the type radio button when the mouse is released over the type label that VeltaLiaPanel
 * attaches it to.
 */
package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TypeRadioMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	TypeRadioMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		owner.typeRadio.setSelected(true);
	}
}
