/*
 * Key handler on the name field. After each key release it refreshes the OK state. Enter (key code
 * 10) clicks OK only when OK is enabled, and Escape (27) clicks Cancel.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DialogKeyListener extends KeyAdapter {
    private WatchListDialog2 dialog;

    DialogKeyListener(WatchListDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        // The state is refreshed first, so the Enter check sees an enablement that already
        // includes the key just typed.
        this.dialog.updateOkState();
        if (this.dialog.okButton.isEnabled() && e.getKeyCode() == 10) {
            this.dialog.okButton.doClick();
        } else if (e.getKeyCode() == 27) {
            this.dialog.cancelButton.doClick();
        }

    }
}
