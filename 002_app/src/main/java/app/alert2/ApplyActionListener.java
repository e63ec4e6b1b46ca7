/*
 * Action handler that rebuilds the alert dialog after a change. It refreshes the target spinner
 * model, lays the parameters out again, recomputes the enabled controls and the OK button, then
 * repacks the window.
 */
package app.alert2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
    private AlertDialog2 dialog;

    ApplyActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Skipped while loadingData is set, so no relayout happens during a load.
        if (this.dialog.loadingData) return;
        this.dialog.updateTargetSpinnerModel();
        this.dialog.layoutParameters();
        this.dialog.updateEnabledState();
        this.dialog.updateOkButton();
        // pack runs last so the window is sized to the layout built above.
        this.dialog.pack();
    }
}
