/*
 * Closes a DependencyDialog on an action event: it sets the dialog's movable flag to true through
 * the package-level setter, then hides and disposes the dialog.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {
    private DependencyDialog dialog;

    OkListener(DependencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setMovable(true);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
