package com.melsanex.common.ui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * For internal use.
 * 
 * MouseListener.
 *
 */
final class DropDownButtonMouseListener extends MouseAdapter {

    /** The button implementation. */
    private DropDownButton button;

    /** Whether the popup menu was opened or closed on the last mouse pressed event. */
    private boolean menuOpened;

    /**
     * Constructor.
     *
     * @param button The button.
     */
    DropDownButtonMouseListener(DropDownButton button) {
        this.button = button;
    }

    /**
     * @see MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
	public final void mousePressed(MouseEvent me) {
        if (!button.isEnabled())
		{
			return;
		}

        button.mouseInside = true;
        // Reset on every enabled press; mouseReleased reads it to tell whether this press opened
        // or closed the menu.
        this.menuOpened = false;

        // Get the button properties.
        JPopupMenu popup = button.getPopupMenu();

        // If there's a drop down menu, check to see if we should display it.
        if (null != popup && button.getModel() instanceof DropDownButtonModel) {
            DropDownButtonModel model = (DropDownButtonModel) button.getModel();

            // If the menu isn't showing, work out whether we should open it.
            if (!model.isSuppressed()) {
                // If we clicked over the arrow and the menu has items, open the menu.
                if (DropDownButton.isOverArrow(button, me.getPoint()) && popup.getComponentCount() > 0) {
                    model.activate();

                    // So that we know when to reset the button state, listen to when the menu closes.
                    popup.addPopupMenuListener(DropDownButton.getPopupListener(button));

                    // Indicate we're up.
                    DropDownButton.setPopupOpen(button, true);

                    // Display the popup.
                    switch (button.location) {
                    case TOP:
                        // TOP and LEFT move the popup back by its preferred height or width so it
                        // opens above or to the left.
                        popup.show(button, 0, -popup.getPreferredSize().height);
                        break;

                    case BOTTOM:
                        popup.show(button, 0, button.getHeight());
                        break;

                    case LEFT:
                        popup.show(button, -popup.getPreferredSize().width, 0);
                        break;

                    case RIGHT:
                        popup.show(button, button.getWidth(), 0);
                        break;

					default:
                        popup.show(button, 0, button.getHeight());
                        break;
                    }

                    this.menuOpened = true;
                }
            }
            else {
                // menuOpened is set here too, so the release that follows is consumed without a
                // second reset.
                model.reset();
                popup.removePopupMenuListener(DropDownButton.getPopupListener(button));
                this.menuOpened = true;
            }
        }
    }

    /**
     * @see MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
	public final void mouseReleased(MouseEvent me) {
        button.mouseInside = true;

        // The release event is consumed in both branches. Only a press that did not open or close
        // the menu resets the model here.
        if (this.menuOpened) {
            this.menuOpened = false;
            me.consume();
        }
        else {
            DropDownButtonModel model = (DropDownButtonModel) button.getModel();
            model.reset();
            me.consume();
        }
    }

    /**
     * @see MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
	public final void mouseEntered(MouseEvent me) {
        button.mouseInside = true;

        if (button.isActive()) {
            button.overArrow = DropDownButton.isOverArrow(button, me.getPoint());

            // Update the arrow icon so it can show a rollover if so desired.
            Icon arrowIcon = DropDownButton.getArrowIcon(button);
            Icon arrowRolloverIcon = DropDownButton.getArrowPressedIcon(button);
            DropDownButton.updateArrowIcon(button, arrowIcon, arrowRolloverIcon);
        }
    }

    /**
     * @see MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
	public final void mouseExited(MouseEvent me) {
        button.mouseInside = false;
        button.overArrow = false;

        if (button.isActive()) {
            // Update the arrow icon so it can now show normal.
            Icon arrowIcon = DropDownButton.getArrowIcon(button);
            Icon arrowRolloverIcon = DropDownButton.getArrowPressedIcon(button);
            DropDownButton.updateArrowIcon(button, arrowIcon, arrowRolloverIcon);
        }
         // Leaving always clears the selected state, whether or not the button is active.
         button.setSelected(false);
    }

}
