package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the group's rows back into its watch list on every action event.
 */
final class SheetActionListener implements ActionListener
{

  SheetActionListener(WatchListGroup group)
  {
    this.watchListPanel = group;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.watchListPanel.storeTickers();
  }

  private WatchListGroup watchListPanel;
}
