/*
 * Handles the OCO dialog's Add button: clears the dialog's movable flag, then hides and disposes
 * it, touching no order data.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener2 implements ActionListener {
    private OcoOrderDialog dialog;

    CloseDialogListener2(OcoOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
		dialog.updateMovable(false);
		dialog.setVisible(false);
		dialog.dispose();
    }
}
