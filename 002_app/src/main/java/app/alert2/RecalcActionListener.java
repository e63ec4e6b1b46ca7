/*
 * Action handler that, on every action, recomputes the alert dialog's enabled controls and then
 * refreshes its OK button state.
 */
package app.alert2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecalcActionListener implements ActionListener {
    private AlertDialog2 dialog;

    RecalcActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.updateEnabledState();
        this.dialog.updateOkButton();
    }
}
