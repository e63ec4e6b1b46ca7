/*
 * Re-runs updateButtonStates when the entry/exit checkbox is toggled; this fires only when that
 * checkbox was added to the form.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowEntryExitListener implements ActionListener {
    private DomPreferencesDialog dialog;

    ShowEntryExitListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
