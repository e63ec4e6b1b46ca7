/*
 * Lets a released Enter key on the focused Cancel button press it, but only while that button is
 * enabled.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CancelKeyListener extends KeyAdapter {
	private RatioSettingsDialog dialog;
	
	CancelKeyListener(RatioSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (this.dialog.cancelButton.isEnabled() != false && e.getKeyCode() == KeyEvent.VK_ENTER) {
			this.dialog.cancelButton.doClick();
		}
	}
}
