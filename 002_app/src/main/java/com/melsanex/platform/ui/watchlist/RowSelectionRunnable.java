/*
 * Runnable that replaces the group table's selection with the rows of the given tickers. Each
 * ticker is located in the group's ticker model, and its model index is converted to a view index.
 * Sorting or filtering of the table therefore does not shift the rows that end up selected.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.Ticker;

import java.util.List;

final class RowSelectionRunnable implements Runnable {

  private List tickers;

  private WatchListGroup group;

  RowSelectionRunnable(WatchListGroup watchListGroup, List list) {
    this.group = watchListGroup;
    this.tickers = list;
  }

  @Override
	public final void run() {
    // Clearing first makes the result exactly the given tickers, not an addition to the old
    // selection.
    group.table.clearSelection();
    for (Ticker t : (List<Ticker>) tickers) {
      int idx = group.tickerModel.indexOf(t);
      int tblIdx = group.table.convertRowIndexToView(idx);
      group.table.addRowSelectionInterval(tblIdx, tblIdx);
    }
  }
}
