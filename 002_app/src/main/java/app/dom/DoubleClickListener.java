/*
 * Re-runs updateButtonStates whenever the double-click checkbox is toggled, keeping Update and
 * Save Defaults in step with the edit.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DoubleClickListener implements ActionListener {
    private DomPreferencesDialog dialog;

    DoubleClickListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
