/*
 * Keeps the description field enabled only while its radio button is selected, and moves keyboard
 * focus into the field whenever that button is selected.
 */
package app.fenlabex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DescriptionRadioChangeListener implements ChangeListener {
	private VeltaLiaPanel owner;

	DescriptionRadioChangeListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.descriptionField.setEnabled(owner.descriptionRadio.isSelected());
		if (owner.descriptionRadio.isSelected())
			owner.descriptionField.requestFocus();
	}
}
