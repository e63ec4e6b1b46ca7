/*
 * Closes the quote-sheet dialog when its Close button is pressed, hiding it first and then
 * disposing it.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction
implements ActionListener {
    private QuoteSheetDialog dialog;

    CloseDialogAction(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void actionPerformed(ActionEvent e) {
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
