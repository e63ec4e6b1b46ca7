/*
 * Turns a double-click on the quote-sheet list into a press of the Open button, so it runs the
 * same action as pressing Open.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class DoubleClickOpenListener
extends MouseAdapter {
    private JButton openButton;

    DoubleClickOpenListener(QuoteSheetDialog quoteSheetDialog, JButton openBtn) {
        this.openButton = openBtn;
    }

    public final void mouseClicked(MouseEvent e) {
        // Only a click count of exactly 2 counts; single and triple clicks are left to normal
        // selection.
        if (e.getClickCount() != 2) {
            return;
        }
        this.openButton.doClick();
    }
}
