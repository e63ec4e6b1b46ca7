/*
 * Keeps the symbol field enabled only while its radio button is selected, and focuses the field
 * whenever that button is selected, including the initial selection.
 */
package app.fenlabex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SymbolRadioChangeListener implements ChangeListener {
	private VeltaLiaPanel owner;

	SymbolRadioChangeListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.symbolField.setEnabled(owner.symbolRadio.isSelected());
		if (owner.symbolRadio.isSelected())
			owner.symbolField.requestFocus();
	}
}
