/*
 * Lets the Enter key, released while the component it is attached to has focus, press the dialog's
 * Cancel button, but only while that button is enabled.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

@SuppressWarnings("serial")
final class CancelKeyListener extends KeyAdapter {
	private IndicatorPropertiesDialog dialog;
	
	CancelKeyListener(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void keyReleased(KeyEvent ev) {
		if (dialog.cancelButton.isEnabled() && ev.getKeyCode() == KeyEvent.VK_ENTER) dialog.cancelButton.doClick();
	}
}
