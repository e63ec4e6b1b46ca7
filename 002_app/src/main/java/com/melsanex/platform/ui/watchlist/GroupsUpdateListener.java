/*
 * Forwards each change in the instrument groups panel to the dialog's updateOkState, so button
 * enablement follows every group edit.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.UpdateListener;

final class GroupsUpdateListener implements UpdateListener {
    private WatchListDialog2 dialog;

    GroupsUpdateListener(WatchListDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void updated() {
        this.dialog.updateOkState();
    }
}
