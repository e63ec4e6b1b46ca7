package com.melsanex.common.ui.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * For internal use.
 * 
 * PropertyListener.
 *
 */
final class DropDownButtonPropertyListener implements PropertyChangeListener {

    /** The button implementation. */
    private DropDownButton button;

    /**
     * Constructor.
     *
     * @param button The button.
     */
    DropDownButtonPropertyListener(DropDownButton button) {
        this.button = button;
    }

    /**
     * @see PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
	public final void propertyChange(PropertyChangeEvent pce) {
        // Sync ourselves with the new model.
        DropDownButton.syncWithModel(button);
    }

}
