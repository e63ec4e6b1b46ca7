/*
 * Re-runs updateButtonStates whenever the totals checkbox is toggled, keeping both dialog buttons
 * in step with the edit.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowTotalsListener implements ActionListener {
    private DomPreferencesDialog dialog;

    ShowTotalsListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
