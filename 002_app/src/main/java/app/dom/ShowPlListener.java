/*
 * Re-runs updateButtonStates whenever the P/L checkbox is toggled, so both dialog buttons reflect
 * the new value.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPlListener implements ActionListener {
    private DomPreferencesDialog dialog;

    ShowPlListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
