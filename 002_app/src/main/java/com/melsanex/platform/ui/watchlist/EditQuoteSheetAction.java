/*
 * Opens the editing dialog for the quote sheet selected in the dialog's list when Modify is
 * pressed; errors are only printed.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class EditQuoteSheetAction
implements ActionListener {
    private QuoteSheetDialog dialog;

    EditQuoteSheetAction(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            ArrayList<WatchList> items = null;
            // Gathers the selected non-null entries; items stays null when nothing is selected,
            // and the method then returns without opening anything.
            List selection = this.dialog.quoteSheetList.getSelectedValuesList();
            if (!CommonUtils.isEmptyCollection(selection)) {
                items = new ArrayList<WatchList>();
                for (Object object : selection) {
                    WatchList item = (WatchList)object;
                    if (item == null) continue;
                    items.add(item);
                }
            }
            if (CommonUtils.isEmptyCollection(items)) {
                return;
            }
            // Only the first entry is edited; with sheets A and B both selected, only A is opened.
            WatchListDialog2 dialog = new WatchListDialog2(this.dialog, items.get(0));
            dialog.setVisible(true);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
