/*
 * Opens a CopyWatchListDialog for the watch list selected in the owning dialog's list. It does
 * nothing when no non-null entry is selected, and any exception is only printed.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class CopyWatchListAction implements ActionListener {
  private WatchListDialog dialog;

  CopyWatchListAction(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      List<WatchList> watchLists = null;
      List l = dialog.watchListView.getSelectedValuesList();
      if (!CommonUtils.isEmpty(l)) {
        watchLists = new ArrayList<WatchList>();
        for (Object o : l)
          if (o != null) watchLists.add((WatchList) o);
      }
      if (CommonUtils.isEmpty(watchLists)) return;
      // With several rows selected, only the first in list order is copied; selecting A and B
      // copies A.
      CopyWatchListDialog copier = new CopyWatchListDialog(dialog, watchLists.get(0));
      copier.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
