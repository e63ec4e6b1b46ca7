/*
 * Delegates the Import button to the dialog's importQuoteSheet, which runs the file chooser and
 * the parsing.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportQuoteSheetAction
implements ActionListener {
    private QuoteSheetDialog dialog;

    ImportQuoteSheetAction(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void actionPerformed(ActionEvent e) {
        this.dialog.importQuoteSheet();
    }
}
