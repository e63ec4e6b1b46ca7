package com.melsanex.common.ui.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * For internal use.
 * 
 * MouseMotionListener.
 *
 */
final class DropDownButtonMouseMotionListener extends MouseMotionAdapter {

    /** The button implementation. */
    private DropDownButton button;

    /**
     * Constructor.
     *
     * @param button The button.
     */
    DropDownButtonMouseMotionListener(DropDownButton button) {
        this.button = button;
    }

    /**
     * @see MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
	public final void mouseMoved(MouseEvent e) {
        // Store whether we're over the arrow or not.
        JPopupMenu popup = button.getPopupMenu();

        // Without a popup there is no arrow to track. overArrow is worked out again on every move
        // so setPressed can ignore presses on the arrow.
        if (null != popup) {
            button.overArrow = DropDownButton.isOverArrow(button, e.getPoint());

            // Update the arrow icon so it can show a rollover if so desired.
            Icon arrowIcon = DropDownButton.getArrowIcon(button);
            Icon arrowRolloverIcon = DropDownButton.getArrowPressedIcon(button);
            DropDownButton.updateArrowIcon(button, arrowIcon, arrowRolloverIcon);
        }
    }

}
