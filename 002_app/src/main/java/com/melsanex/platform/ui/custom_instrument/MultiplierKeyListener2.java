/*
 * Calls updateOkButton on the DependencyDialog after each key release in the multiplier field, so
 * the OK button follows the text as it is typed.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MultiplierKeyListener2 extends KeyAdapter {
    private DependencyDialog dialog;

    MultiplierKeyListener2(DependencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        dialog.updateOkButton();
    }
}
