/*
 * Re-runs updateButtonStates each time the order-ticket checkbox is toggled, so both dialog
 * buttons reflect the new value.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderTicketListener implements ActionListener {
    private DomPreferencesDialog dialog;

    OrderTicketListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
