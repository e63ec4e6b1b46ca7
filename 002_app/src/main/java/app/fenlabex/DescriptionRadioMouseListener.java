/*
 * Selects the description radio button when the mouse is released over the description label that
 * VeltaLiaPanel attaches it to.
 */
package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DescriptionRadioMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	DescriptionRadioMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		owner.descriptionRadio.setSelected(true);
	}
}
