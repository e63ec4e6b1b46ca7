package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Runs on key release, so the field text already includes the typed key.
 */
final class ExponentKeyListener extends KeyAdapter {
    private DependencyDialog dialog;

    ExponentKeyListener(DependencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        dialog.updateOkButton();
    }
}
