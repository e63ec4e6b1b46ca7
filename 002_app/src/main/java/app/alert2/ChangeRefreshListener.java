/*
 * Swing change listener that, on each change, recomputes the alert dialog's enabled controls and
 * then its OK button state.
 */
package app.alert2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshListener implements ChangeListener {
    private AlertDialog2 dialog;

    ChangeRefreshListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        this.dialog.updateEnabledState();
        this.dialog.updateOkButton();
    }
}
