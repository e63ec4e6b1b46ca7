/*
 * Makes the tickers dialog recompute its total label each time the attached action fires.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
    private ActiveTickersDialog dialog;

    RefreshActionListener(ActiveTickersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateTotalLabel();
    }
}
