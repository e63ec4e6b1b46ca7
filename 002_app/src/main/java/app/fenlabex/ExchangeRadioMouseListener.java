/*
 * Selects the exchange radio button when the mouse is released over the exchange label that
 * VeltaLiaPanel attaches it to.
 */
package app.fenlabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExchangeRadioMouseListener extends MouseAdapter {
	private VeltaLiaPanel owner;

	ExchangeRadioMouseListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		owner.exchangeRadio.setSelected(true);
	}
}
