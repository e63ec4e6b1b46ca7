/*
 * Menu handler that moves the selected tickers one step up in the table model. It copies the new
 * row order into the watch list, saves it with updateInline, and then queues reselection of the
 * same tickers so they stay selected.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class MoveUpListener implements ActionListener
{
  private WatchListTablePanel owner;

  MoveUpListener(WatchListTablePanel owner)
  {
    this.owner = owner;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void actionPerformed(ActionEvent ev0)
  {
    List tickers = owner.getSelectedTickers();
    owner.tableModel.moveUp(tickers);
    // A copy of the model's rows is passed, so the watch list does not share the model's list.
    owner.watchList.setTickers(new ArrayList<Ticker>(owner.tableModel.getRows()));
    WatchListDirectory.updateInline(owner.watchList);
    owner.reselectTickers(tickers);
  }
}
