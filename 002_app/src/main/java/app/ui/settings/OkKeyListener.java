/*
 * Lets a released Enter key on the component it is attached to click the dialog's OK button, which
 * fires OkActionListener; skipped while that button is disabled.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

@SuppressWarnings("serial")
final class OkKeyListener extends KeyAdapter {
	private IndicatorPropertiesDialog dialog;
	
	OkKeyListener(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent ev) {
		if (dialog.okButton.isEnabled() && ev.getKeyCode() == KeyEvent.VK_ENTER) dialog.okButton.doClick();
	}
}
