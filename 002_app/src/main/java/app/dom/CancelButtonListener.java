/*
 * Closes the preferences dialog without applying any edits: it hides the dialog and then disposes
 * it to release its window resources.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
    private DomPreferencesDialog dialog;

    CancelButtonListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
