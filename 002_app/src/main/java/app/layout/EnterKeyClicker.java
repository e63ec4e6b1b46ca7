package app.layout;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Clicks a button when the enter key is released.
 */
final class EnterKeyClicker extends KeyAdapter {
	private JButton button;
	
	/**
	 * Constructor
	 */
	EnterKeyClicker(JButton button) {
		this.button = button;
	}

	/**
	 * Clicks button if the enter key is released
	 */
	@Override
	public final void keyReleased(KeyEvent e) {
        // Acts on release rather than press, and marks the event consumed after clicking.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            button.doClick();
            e.consume();
        }
	}
}
