/*
 * Lets the user pick a watch list in a quote sheet dialog and opens it as a quote sheet tab.
 * Nothing is added when the dialog is cancelled or returns no watch list.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.watchlist.QuoteSheetDialog;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

import app.ui.ChartWindow;

final class NewQuotesheetTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewQuotesheetTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    QuoteSheetDialog dlg=new QuoteSheetDialog(station.console, true);
    dlg.setVisible(true);
    // Either cancelling or having no selected watch list stops the action.
    if (dlg.isCancelled() || dlg.getSelectedWatchList()==null) return;
    
    WatchListPanel2 watchlistPanel=new WatchListPanel2(dlg.getSelectedWatchList());
    // The action's frame is cast to ChartWindow, so this action must run inside one or the cast
    // throws ClassCastException.
    watchlistPanel.setSource((ChartWindow)getFrame());
    final DockableQuoteSheet dd=new DockableQuoteSheet(watchlistPanel);
    station.addTab(dd);
    station.selectTab(dd);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dd);
  }
}
