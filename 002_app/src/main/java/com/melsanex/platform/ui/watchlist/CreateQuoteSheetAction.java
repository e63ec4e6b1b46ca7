/*
 * Opens the new-quote-sheet wizard, owned by the quote-sheet dialog, when Create is pressed; any
 * failure building or showing it is only printed, not reported to the user.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateQuoteSheetAction
implements ActionListener {
    private QuoteSheetDialog dialog;

    CreateQuoteSheetAction(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            NewQuoteSheetWizard dialog = new NewQuoteSheetWizard(this.dialog);
            dialog.display();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
