package app.layout;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handles changing the foreground color of buttons when the enablement state
 * is changed via ChangeListener.
 */
final class EnabledColorUpdater implements ChangeListener {
	private JButton button;

	EnabledColorUpdater(JButton button) {
		this.button = button;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// Text is white when enabled and grey (150) when disabled. It is reapplied on every change
		// event, not only on enablement changes.
		button.setForeground(button.isEnabled()? new Color(255, 255, 255) : new Color(150, 150, 150));
	}
}
