package app.fenlabex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExchangeRadioChangeListener implements ChangeListener {
	private VeltaLiaPanel owner;

	ExchangeRadioChangeListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// The exchange combo is usable only while the exchange radio is selected.
		owner.exchangeCombo.setEnabled(owner.exchangeRadio.isSelected());
	}
}
