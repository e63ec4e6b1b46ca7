/*
 * Opens an EditWatchListDialog for the watch list selected in the owning dialog. It does nothing
 * when no non-null entry is selected; exceptions are printed and swallowed.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class EditWatchListAction implements ActionListener {
  private WatchListDialog dialog;

  EditWatchListAction(WatchListDialog dialog) {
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
      // Only the first selected entry is edited; the selection listener enables this button only
      // while exactly one list is selected.
      EditWatchListDialog editor = new EditWatchListDialog(dialog, watchLists.get(0));
      editor.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
