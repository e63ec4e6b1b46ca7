/*
 * Clicks the given button when Enter is released, but only while that button is enabled, so a
 * disabled OK cannot be triggered from the keyboard.
 */
package app.chart.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class EnterKeyClicker extends KeyAdapter{
	private JButton button;
	
	EnterKeyClicker(BarThemeDialog dialog,JButton button) {
		this.button = button;
	}

	@Override
	public final void keyReleased(KeyEvent kevl) {
		if(button.isEnabled() && kevl.getKeyCode()==KeyEvent.VK_ENTER)
			button.doClick();
	}

}
