/*
 * Lets the user pick a watch list in a dialog and opens it as a watchlist tab. Nothing is added
 * when the dialog is cancelled or returns no result.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.watchlist.WatchListDialog;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

final class NewWatchlistTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewWatchlistTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    WatchListDialog dlg=new WatchListDialog(station.console);
    dlg.setVisible(true);
    // Both cancelling and a null result stop the action before any panel is built.
    if (dlg.isCancelled() || dlg.getResult()==null) return;
    
    // The table panel gets the console and the chosen watch list, and is wrapped in a
    // WatchListDockPanel.
    WatchListTablePanel watchlistPanel=new WatchListTablePanel(station.console, dlg.getResult());
    WatchListDockPanel dockable=new WatchListDockPanel(watchlistPanel);
    
    station.addTab(dockable);
    station.selectTab(dockable);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dockable);
  }
}
