/*
 * Re-runs updateButtonStates whenever the bid/ask checkbox is toggled, so both dialog buttons
 * track the change.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowBidAskListener implements ActionListener {
    private DomPreferencesDialog dialog;

    ShowBidAskListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
