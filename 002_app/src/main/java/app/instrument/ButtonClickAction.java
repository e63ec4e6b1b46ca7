/*
 * Keyboard-style action that clicks the given button only while it is enabled.
 */
package app.instrument;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

final class ButtonClickAction extends AbstractAction {
	private JButton button;

	ButtonClickAction(AddInstrumentDialog owner, JButton button) {		
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (button.isEnabled()) {
			button.doClick();
		}
	}
}
