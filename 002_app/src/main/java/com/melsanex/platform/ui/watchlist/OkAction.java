/*
 * OK handler for the watch-list dialog. It writes the trimmed name, the column selection and the
 * groups into the dialog's watch list, then passes the list to the directory, and finally hides
 * and disposes the dialog.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkAction implements ActionListener {
    private WatchListDialog2 dialog;

    OkAction(WatchListDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.setMovable(false);
        this.dialog.watchList.setName(CommonUtils.trim(this.dialog.nameField.getText()));
        this.dialog.columnsPanel.updateWatchList(this.dialog.watchList);
        this.dialog.instrumentsPanel.saveGroups(this.dialog.watchList);
        // The directory update comes after all three writes, so it receives the fully edited list.
        WatchListDirectory.update(this.dialog.watchList);
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
