package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExchangeComboMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	ExchangeComboMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// A click on the exchange combo selects its radio, which enables it.
		owner.exchangeRadio.setSelected(true);
	}
}
