/*
 * Action handler that responds to every action by recomputing the dialog's enabled controls and
 * then the OK button state.
 */
package app.alert2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedrawActionListener implements ActionListener {
    private AlertDialog2 dialog;

    RedrawActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.updateEnabledState();
        this.dialog.updateOkButton();
    }
}
