/*
 * Removes every selected quote sheet from the watch-list directory after the user confirms a
 * prompt that names them.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class RemoveQuoteSheetAction
implements ActionListener {
    private QuoteSheetDialog dialog;

    RemoveQuoteSheetAction(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void actionPerformed(ActionEvent e) {
        int ret;
        ArrayList<WatchList> items = null;
        List selection = this.dialog.quoteSheetList.getSelectedValuesList();
        if (!CommonUtils.isEmptyCollection(selection)) {
            items = new ArrayList<WatchList>();
            for (Object object : selection) {
                WatchList item = (WatchList)object;
                if (item == null) continue;
                items.add(item);
            }
        }
        // Joins the names with commas, e.g. sheets A and B give A,B, used in both the message and
        // the title.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); ++i) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append((items.get(i)).getName());
        }
        // Any result other than 0 aborts, leaving all sheets in place.
        if ((ret = MOptionPane.showDialog(this.dialog, Messages.getString("MSG_DELETE_QUOTE_SHEET", sb.toString()), Messages.getString("TITLE_DELETE_QUOTE_SHEET", sb.toString()), 0, 2)) != 0) {
            return;
        }
        // Each sheet is removed from the directory separately; this method does not edit the list
        // model itself.
        for (WatchList wl : items) {
            WatchListDirectory.remove(wl);
        }
    }
}
