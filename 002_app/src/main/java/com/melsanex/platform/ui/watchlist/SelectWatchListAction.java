/*
 * Confirms the dialog: stores the first non-null selected watch list as the dialog's result, or
 * null when none is selected, marks the dialog not cancelled, then hides and disposes it.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class SelectWatchListAction implements ActionListener {
  private WatchListDialog dialog;

  SelectWatchListAction(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    List<WatchList> watchLists = null;
    List l = dialog.watchListView.getSelectedValuesList();
    if (!CommonUtils.isEmpty(l)) {
      watchLists = new ArrayList<WatchList>();
      for (Object o : l)
        if (o != null) watchLists.add((WatchList) o);
    }
    if (CommonUtils.isEmpty(watchLists)) dialog.selectedWatchList = null;
    else dialog.selectedWatchList = watchLists.get(0);
    dialog.setCancelled(false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
