/*
 * Re-runs updateButtonStates when the pips checkbox is toggled; this checkbox is shown, and
 * counted, only for cash instruments.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UsePipsListener implements ActionListener {
    private DomPreferencesDialog dialog;

    UsePipsListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
