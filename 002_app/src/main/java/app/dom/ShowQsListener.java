/*
 * Re-runs updateButtonStates whenever the QS checkbox is toggled, so Update and Save Defaults stay
 * in step with it.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowQsListener implements ActionListener {
    private DomPreferencesDialog dialog;

    ShowQsListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
