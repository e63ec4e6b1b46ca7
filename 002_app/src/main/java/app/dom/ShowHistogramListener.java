/*
 * Re-runs updateButtonStates whenever the histogram checkbox is toggled, keeping both dialog
 * buttons in step with it.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHistogramListener implements ActionListener {
    private DomPreferencesDialog dialog;

    ShowHistogramListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateButtonStates();
    }
}
