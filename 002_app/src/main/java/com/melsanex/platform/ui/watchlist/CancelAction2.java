/*
 * Cancel handler for the watch-list dialog: it marks the dialog movable, hides it and disposes it,
 * and never writes to the watch list.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction2 implements ActionListener {
    private WatchListDialog2 dialog;

    CancelAction2(WatchListDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.setMovable(true);
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
