/*
 * Re-runs updateButtonStates on every change event from the rows spinner, including each arrow
 * step.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RowsSpinnerListener implements ChangeListener {
    private DomPreferencesDialog dialog;

    RowsSpinnerListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        dialog.updateButtonStates();
    }
}
