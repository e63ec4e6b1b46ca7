/*
 * Handles the add-watch-list button of a WatchlistPanel. It shows a chooser dialog with
 * multi-select on and adds each chosen watch list not already in the panel's items. The panel then
 * refreshes its list, buttons and listeners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.ui.watchlist.WatchListChooserDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class AddWatchListAction implements ActionListener
{
  AddWatchListAction(WatchlistPanel panel)
  {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    try
    {
      WatchListChooserDialog dialog = new WatchListChooserDialog(owner);
      dialog.enableMultiSelect(true);
      dialog.setVisible(true);
      List watchLists = dialog.getSelected();
      for (Iterator itr = watchLists.iterator(); itr.hasNext();)
      {
        WatchList watchList = (WatchList)itr.next();
        // Watch lists and instruments share one item list, and contains keeps a watch list from
        // being added twice.
        if (!owner.items.contains(watchList)) owner.items.add(watchList);
      }
      owner.refreshSelection();
      owner.updateButtonStates();
      owner.fireUpdated();
    } catch (Exception e)
    {
      // A failure is only printed. Lists added so far stay, and no refresh happens.
      e.printStackTrace();
    }
  }

  private WatchlistPanel owner;
}
