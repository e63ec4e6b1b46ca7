/*
 * Presses the given button on refresh() and does nothing while the button is disabled, so a
 * disabled OK is never triggered.
 */
package app.instrument;

import app.ui.Refreshable;

import javax.swing.JButton;

final class ClickIfEnabledListener implements Refreshable {
	private JButton button;

	ClickIfEnabledListener(InstrumentSelectDialog dlg, JButton btn) {
		button = btn;
	}

	@Override
	public final void refresh() {
		if(button.isEnabled())
			button.doClick();
	}
}
