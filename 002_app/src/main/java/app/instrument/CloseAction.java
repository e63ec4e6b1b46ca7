/*
 * Cancel handler for the import studies dialog: hides and disposes it without copying or changing
 * anything.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener {
    private ImportStudiesDialog dialog;

    CloseAction(ImportStudiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
