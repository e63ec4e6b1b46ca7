/*
 * Calls updateOkButton on the DependencyDialog for each state change of the inverted check box,
 * alongside the other input listeners that do the same.
 */
package com.melsanex.platform.ui.custom_instrument;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InvertedChangeListener implements ChangeListener {
    private DependencyDialog dialog;

    InvertedChangeListener(DependencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        dialog.updateOkButton();
    }
}
