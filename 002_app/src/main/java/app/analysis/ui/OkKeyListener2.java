/*
 * Lets a released Enter key on the focused OK button press it while that button is enabled, which
 * applies the ratio settings.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OkKeyListener2 extends KeyAdapter {
	private RatioSettingsDialog dialog;
	
	OkKeyListener2(RatioSettingsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void keyReleased(KeyEvent e) {
		if (this.dialog.okButton.isEnabled() != false && e.getKeyCode() == KeyEvent.VK_ENTER) {
			this.dialog.okButton.doClick();
		}
	}
}
