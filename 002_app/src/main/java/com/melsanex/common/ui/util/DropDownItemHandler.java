package com.melsanex.common.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Item handler class.
 *
 */
final class DropDownItemHandler implements ActionListener {

    /** Button instance for this listener. */
    private DropDownButton button;

    /** Value for this listener. */
    private Object value;


    /**
     * Constructor
     * @param button The instance of {@link DropDownButton}.
     *
     * @param value The value that will be selected on the button.
     */
    DropDownItemHandler(DropDownButton button, Object value) {

        this.button = button;
        this.value = value;
    }

    @Override
	public final void actionPerformed(ActionEvent action) {

        // The selected value is the one given at construction, whatever action fired.
        this.button.selectValue(this.value);
    }

}
