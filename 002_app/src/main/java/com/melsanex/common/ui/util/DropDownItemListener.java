package com.melsanex.common.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * For internal use.
 * 
 * ActionListener.
 *
 */
final class DropDownItemListener implements ActionListener {

    /** The button implementation. */
    private DropDownButton button;

    /** The value associated with this listener. */
    private Object value;

    /**
     * Constructor.
     *
     * @param button The button.
     * @param value  The value associated with this listener.
     */
    DropDownItemListener(DropDownButton button, Object value) {
        this.button = button;
        this.value = value;
    }

    /**
     * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
	public final void actionPerformed(ActionEvent ae) {
        // The value is fixed when the listener is made and passed on unchanged, null included.
        button.selectValue(value);
    }

}
