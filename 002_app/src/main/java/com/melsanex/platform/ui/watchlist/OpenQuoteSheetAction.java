/*
 * Handles Open: records the first selected quote sheet on the dialog, then either closes the
 * dialog so its creator can read getSelectedWatchList, or keeps it open and shows the sheet in a
 * new frame.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class OpenQuoteSheetAction
implements ActionListener {
    private QuoteSheetDialog dialog;

    OpenQuoteSheetAction(QuoteSheetDialog qsd) {
        this.dialog = qsd;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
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
            // An empty selection stores null, so a closing picker reports no choice.
            if (CommonUtils.isEmptyCollection(items)) {
                this.dialog.selectedWatchList = null;
            } else {
                this.dialog.selectedWatchList = items.get(0);
            }
            // In picker mode the inherited cancelled flag is cleared before the dialog is hidden
            // and disposed, and no frame is opened.
            if (this.dialog.closeOnSelect) {
                this.dialog.clearCancelled();
                this.dialog.setVisible(false);
                this.dialog.dispose();
                return;
            }
            // Otherwise the dialog stays open and the sheet is shown in a new frame centered over
            // it.
            QuoteSheetFrame qsf = new QuoteSheetFrame(this.dialog.selectedWatchList);
            UiUtil.centerOnWindow(this.dialog, qsf);
            qsf.setVisible(true);
            UiUtil.keepFrameVisible(qsf);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
