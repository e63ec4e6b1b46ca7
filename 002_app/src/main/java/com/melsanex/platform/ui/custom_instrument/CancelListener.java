/*
 * Closes a DependencyDialog on an action event: it sets the dialog's movable flag to false through
 * the package-level setter, then hides and disposes the dialog.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
    private DependencyDialog dialog;

    CancelListener(DependencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setMovable(false);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
