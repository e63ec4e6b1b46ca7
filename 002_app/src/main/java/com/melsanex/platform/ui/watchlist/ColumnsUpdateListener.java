/*
 * Forwards each column-selection change to the dialog's updateOkState, so both buttons' enablement
 * is recomputed after every column edit.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.UpdateListener;

final class ColumnsUpdateListener implements UpdateListener {
    private WatchListDialog2 dialog;

    ColumnsUpdateListener(WatchListDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void updated() {
        this.dialog.updateOkState();
    }
}
