/*
 * Runnable that restores the selection for a list of tickers after a reorder. It clears the
 * selection, finds each ticker's model row, and converts it to a view row, because an installed
 * sorter can make the two differ.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.Ticker;

import java.util.List;

final class RestoreSelectionTask implements Runnable
{
  private WatchListTablePanel owner;
  private List tickers;

  RestoreSelectionTask(WatchListTablePanel owner, List tickers)
  {
    this.owner = owner;
    this.tickers = tickers;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void run()
  {
    owner.table.clearSelection();
    for (Ticker ticker : (List<Ticker>)tickers)
    {
      int i = owner.tableModel.indexOf(ticker);
      i = owner.table.convertRowIndexToView(i);
      owner.table.addRowSelectionInterval(i, i);
    }
  }
}
