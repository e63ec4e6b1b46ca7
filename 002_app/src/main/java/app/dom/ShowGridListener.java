/*
 * Re-runs updateButtonStates whenever the grid checkbox is toggled, so Update and Save Defaults
 * match the edit.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowGridListener implements ActionListener {
    private DomPreferencesDialog dialog;

    ShowGridListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
