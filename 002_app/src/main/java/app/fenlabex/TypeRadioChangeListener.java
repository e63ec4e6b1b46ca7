/*
 * Enables the instrument type combo only while the type radio is selected; unlike the symbol and
 * description listeners, it moves no focus.
 */
package app.fenlabex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TypeRadioChangeListener implements ChangeListener {
	private VeltaLiaPanel owner;

	TypeRadioChangeListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.typeCombo.setEnabled(owner.typeRadio.isSelected());
	}
}
