package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes an action event to WatchListGroup.access$1300 on the group passed to the constructor.
 */
final class SheetActionListener implements ActionListener
{

  SheetActionListener(WatchListGroup paramWatchListPanel)
  {
    this.watchListPanel = paramWatchListPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    WatchListGroup.access$1300(this.watchListPanel);
  }

  private WatchListGroup watchListPanel;
}
