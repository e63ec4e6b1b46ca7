/*
 * Rebuilds the dialog's list model from the directory's quote sheets, sorted by their natural
 * order, when run.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;

final class QuoteSheetListRefresher
implements Runnable {
    private QuoteSheetDialog dialog;

    QuoteSheetListRefresher(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void run() {
        ArrayList<WatchList> qsElements = new ArrayList<WatchList>(WatchListDirectory.getQuoteSheets());
        Collections.sort(qsElements);
        // Relies on the DefaultListModel installed in onBeforeClose; clearing it also drops the
        // current selection.
        DefaultListModel model = (DefaultListModel)this.dialog.quoteSheetList.getModel();
        model.removeAllElements();
        for (WatchList wl : qsElements) {
            model.addElement(wl);
        }
    }
}
