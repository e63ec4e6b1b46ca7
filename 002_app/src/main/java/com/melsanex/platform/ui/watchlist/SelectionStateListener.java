/*
 * Keeps the dialog's buttons in step with the list selection: Open, Modify and Export need exactly
 * one selected sheet, and Remove needs at least one.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionStateListener
implements ListSelectionListener {
    private JButton openButton;
    private JButton modifyButton;
    private JButton exportButton;
    private JButton removeButton;
    private QuoteSheetDialog dialog;

    SelectionStateListener(QuoteSheetDialog qsd, JButton openBtn, JButton modifyBtn, JButton exportBtn, JButton removeBtn) {
        this.dialog = qsd;
        this.openButton = openBtn;
        this.modifyButton = modifyBtn;
        this.exportButton = exportBtn;
        this.removeButton = removeBtn;
    }

    public final void valueChanged(ListSelectionEvent e) {
        ArrayList<WatchList> items = null;
        // Rebuilds the non-null selection on each change rather than reading the event's index
        // range.
        List selection = this.dialog.quoteSheetList.getSelectedValuesList();
        if (!CommonUtils.isEmptyCollection(selection)) {
            items = new ArrayList<WatchList>();
            for (Object object : selection) {
                WatchList item = (WatchList)object;
                if (item == null) continue;
                items.add(item);
            }
        }
        // Example: two selected sheets give size 2, so Open, Modify and Export turn off while
        // Remove stays on; no selection turns all four off.
        this.openButton.setEnabled(!CommonUtils.isEmptyCollection(items) && items.size() == 1);
        this.modifyButton.setEnabled(!CommonUtils.isEmptyCollection(items) && items.size() == 1);
        this.exportButton.setEnabled(!CommonUtils.isEmptyCollection(items) && items.size() == 1);
        this.removeButton.setEnabled(!CommonUtils.isEmptyCollection(items));
    }
}
