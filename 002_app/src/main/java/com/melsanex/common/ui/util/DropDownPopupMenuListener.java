package com.melsanex.common.ui.util;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * For internal use.
 * 
 * PopupMenuListener.
 *
 */
final class DropDownPopupMenuListener implements PopupMenuListener {

    /** The button implementation. */
    private DropDownButton button;

    /**
     * Constructor.
     *
     * @param button The button.
     */
    DropDownPopupMenuListener(DropDownButton button) {
        this.button = button;
    }

    /**
     * @see PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
     */
    @Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    /**
     * @see PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
     */
    @Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Only reset when the mouse isn't over the button.
        if (!button.mouseInside) {
            // Reset the button.
            if (button.getModel() instanceof DropDownButtonModel) {
                DropDownButtonModel model = (DropDownButtonModel) button.getModel();
                model.reset();
            }

            JPopupMenu popup = button.getPopupMenu();
            if (popup != null) {
            	// The mouse listener adds this listener each time the menu opens; removing it here
            	// pairs with that add.
            	popup.removePopupMenuListener(this);
            }
        }

        // Tell the button the popup's hidden.
        DropDownButton.setPopupOpen(button, false);
    }

    /**
     * @see PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
     */
    @Override
	public final void popupMenuCanceled(PopupMenuEvent e) {
        // Tell the button the popup's hidden.
        DropDownButton.setPopupOpen(button, false);
    }

}
