package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the max pips spinner while its check box is selected.
 */
final class CheckboxEnabler implements ActionListener {
	private IxlaNorDialog owner;

	/**
	 * Keeps the owner so each click can read its check box and spinner.
	 */
	CheckboxEnabler(final IxlaNorDialog o) {
		super();
		this.owner = o;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		// The spinner's enabled state follows the check box on every click; nothing here sets it
		// before the first click.
		this.owner.maxPipsSpinner.setEnabled(this.owner.maxPipsEnabledCheckBox.isSelected());
	}
}
