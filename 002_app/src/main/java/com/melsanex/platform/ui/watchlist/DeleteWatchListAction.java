/*
 * Deletes every watch list selected in the dialog after a yes/no warning that names them, removing
 * each one from WatchListDirectory.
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

import javax.swing.JOptionPane;

final class DeleteWatchListAction implements ActionListener {
  private WatchListDialog dialog;

  DeleteWatchListAction(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Null entries are dropped, and an empty or absent selection returns before any prompt is
    // shown.
    List<WatchList> watchLists = null;
    List l = dialog.watchListView.getSelectedValuesList();
    if (!CommonUtils.isEmpty(l)) {
      watchLists = new ArrayList<WatchList>();
      for (Object o : l)
        if (o != null) watchLists.add((WatchList) o);
    }
    if (CommonUtils.isEmpty(watchLists)) return;

    // The selected lists are joined with commas into the warning message, so two lists A and B
    // appear as "A,B".
    int result = MOptionPane.showDialog(dialog, Messages.getString("MSG_DELETE_WATCH_LISTS", CommonUtils.join(watchLists, ",")), Messages
        .getString("TITLE_DELETE_WATCH_LISTS"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    // Any answer other than 0 (JOptionPane's YES_OPTION) leaves all lists in place.
    if (result != 0) return;
    for (WatchList wl : watchLists)
      WatchListDirectory.remove(wl);
  }
}
