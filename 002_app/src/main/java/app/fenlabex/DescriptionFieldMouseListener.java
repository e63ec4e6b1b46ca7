package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DescriptionFieldMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	DescriptionFieldMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// A click on the description field selects its radio, which enables it.
		owner.descriptionRadio.setSelected(true);
	}
}
