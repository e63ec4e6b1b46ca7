package com.melsanex.common.ui.util;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

/**
 * For internal use.
 * 
 * A listener that listens for component visibility changes
 * and when the window is shown, resets the value of the pane.
 *
 */
final class OptionPaneComponentListener extends ComponentAdapter {

    /** The main JOptionPane class that owns this listener. */
    private MOptionPane pane;

    /**
     * Constructor.
     *
     * @param pane The main JOptionPane class that owns this listener.
     */
    OptionPaneComponentListener(MOptionPane pane) {
        this.pane = pane;
    }

    /**
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    @Override
	public final void componentShown(ComponentEvent ce) {
        // Each showing starts from UNINITIALIZED_VALUE, so a value left over from an earlier
        // showing is not read as the answer.
        this.pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
    }

}
