/*
 * Clicks the given button when Enter is released while it has focus; other keys are ignored, and
 * nothing happens while the button is disabled.
 */
package app.chart.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class ButtonEnterKeyListener extends KeyAdapter {

	private JButton button;
	
	ButtonEnterKeyListener(ChartThemeDialog dialog, JButton button) {
		this.button = button;
	}
	
	@Override
	public final void keyReleased(KeyEvent e) {
		if (!button.isEnabled()) return;
		int keyCode = e.getKeyCode();
		if (keyCode != KeyEvent.VK_ENTER) return;
		button.doClick();
	}
}
