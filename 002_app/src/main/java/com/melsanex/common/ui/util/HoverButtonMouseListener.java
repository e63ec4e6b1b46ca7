package com.melsanex.common.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener to handle hover button mouse events.
 *
 */
final class HoverButtonMouseListener extends MouseAdapter {

    /** Parent button. */
    private HoverButton button;

    HoverButtonMouseListener(HoverButton button) {
    	this.button = button;
    }

    /** Show the pressed fill. */
    @Override
    public final void mousePressed(MouseEvent e) {
    	// The pressed fill reuses the border colour.
    	button.fillColor = HoverButton.borderColor;
    	button.repaint();
    }

    /** Restore the fill and run the action. */
    @Override
    public final void mouseReleased(MouseEvent e) {
    	button.fillColor = HoverButton.defaultFill;
    	// Hover is cleared on release even if the pointer is still over the button.
    	button.hovered = false;
    	button.repaint();
    	// The action gets a null event, so it must not read the event.
    	if (button.action != null) button.action.actionPerformed(null);
    }

    /** Mark the button as hovered. */
    @Override
    public final void mouseEntered(MouseEvent e) {
    	button.hovered = true;
    	button.fillColor = HoverButton.defaultFill;
    	button.repaint();
    }

    @Override
	public final void mouseExited(MouseEvent e) {
    	button.clearHover();
    }
}
