/*
 * Menu handler that keeps the ticker list captured when the popup was built. That list is either
 * the clicked ticker or the whole selection containing it, and it is removed from the panel on
 * click.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class RemoveTickersListener implements ActionListener
{
  private WatchListTablePanel owner;
  private List tickers;

  RemoveTickersListener(WatchListTablePanel owner, List tickers)
  {
    this.owner = owner;
    this.tickers = tickers;
  }

  @Override
  public final void actionPerformed(ActionEvent ev0)
  {
    owner.removeTickers(tickers);
  }
}
