/*
 * Ties an MOptionPane to its dialog window. Closing the window sets the pane's value to null, and
 * the first focus gain asks the pane to select its initial value.
 */
package com.melsanex.common.ui.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OptionPaneWindowListener extends WindowAdapter {
    /**
     * Set after the first focus gain, so selectInitialValue runs once per listener rather than
     * each time the window is refocused.
     */
    private boolean initialized = false;
    private MOptionPane pane;

    /**
     * Constructor.
     *
     * @param pane
     *            The main JOptionPane class that owns this listener.
     */
    OptionPaneWindowListener(MOptionPane pane) {
        this.pane = pane;
    }

    /** @see java.awt.event.WindowListener#windowClosing */
    @Override
	public final void windowClosing(WindowEvent event) {
        this.pane.setValue(null);
    }

    /**
     * @see java.awt.event.WindowFocusListener#windowGainedFocus(java.awt.event.WindowEvent)
     */
    @Override
	public final void windowGainedFocus(WindowEvent we) {
    	if (!initialized) {
    		pane.selectInitialValue();
    		initialized = true;
    	}
    }
}
