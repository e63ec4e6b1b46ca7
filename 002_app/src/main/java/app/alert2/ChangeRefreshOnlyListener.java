/*
 * Swing change listener that recomputes only the alert dialog's enabled controls on each change
 * and leaves the OK button untouched.
 */
package app.alert2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshOnlyListener implements ChangeListener {
    private AlertDialog2 dialog;

    ChangeRefreshOnlyListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        this.dialog.updateEnabledState();
    }
}
