/*
 * Rebuilds the dialog's list model from the current WatchListDirectory contents, sorted, on
 * whatever thread runs it; WatchListDialog queues it on the Swing event thread.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;

final class WatchListRefresher implements Runnable {
  private WatchListDialog dialog;

  WatchListRefresher(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    ArrayList<WatchList> wls = new ArrayList<WatchList>(WatchListDirectory.getWatchLists());
    Collections.sort(wls);
    DefaultListModel lm = (DefaultListModel) dialog.watchListView.getModel();
    // Clearing and re-adding the entries empties the selection, so the selection listener runs and
    // the button states follow.
    lm.removeAllElements();
    for (WatchList wl : wls)
      lm.addElement(wl);
  }
}
