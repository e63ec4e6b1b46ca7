/*
 * Closes an AddQuantityDialog by first calling its save method with false, then hiding the dialog
 * and disposing its window.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
    private AddQuantityDialog dialog;

    CloseDialogListener(AddQuantityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.save(false);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
