/*
 * Listener on the OK button: releasing Enter clicks OK, but only while OK is enabled, so an
 * unnamed or unchanged theme cannot be saved from the keyboard.
 */
package app.chart.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener2 extends KeyAdapter {

	private ChartThemeDialog dialog;
	
	EnterKeyListener2(ChartThemeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void keyReleased(KeyEvent e) {
		if (!dialog.okButton.isEnabled()) return;
		int keyCode = e.getKeyCode();
		if (keyCode != KeyEvent.VK_ENTER) return;
		dialog.okButton.doClick();
	}
}
