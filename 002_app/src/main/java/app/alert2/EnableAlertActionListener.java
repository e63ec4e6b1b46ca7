/*
 * Action handler that sets the alert dialog's cancelled flag and then closes the dialog, so the
 * flag is already set when close() runs.
 */
package app.alert2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableAlertActionListener implements ActionListener {
    private AlertDialog2 dialog;

    EnableAlertActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Cancel: the dialog closes marked cancelled.
        this.dialog.cancelled = true;
        this.dialog.close();
    }
}
