/*
 * Forwards mouse presses, releases, entries and exits on an ImageButton to one of the button's
 * handler methods each, consuming the event first. When the button is disabled, nothing is called
 * and the event is left unconsumed for other listeners.
 */
package com.melsanex.common.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ImageButtonMouseListener extends MouseAdapter{

	private ImageButton button;

	ImageButtonMouseListener(ImageButton imageButton) {
		button = imageButton;
	}

	/** Handle mouse press over the button. */
	@Override
	public final void mousePressed(MouseEvent e) {
		if (button.isEnabled()) {
			e.consume();
			button.handleEnter();
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (button.isEnabled()) {
			e.consume();
			button.handleExit();
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		if (button.isEnabled()) {
			e.consume();
			button.handlePress();
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		if (button.isEnabled()) {
			e.consume();
			button.handleRelease();
		}
	}

}
