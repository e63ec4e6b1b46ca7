package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TypeComboMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	TypeComboMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// A click on the type combo selects its radio, which enables it.
		owner.typeRadio.setSelected(true);
	}
}
