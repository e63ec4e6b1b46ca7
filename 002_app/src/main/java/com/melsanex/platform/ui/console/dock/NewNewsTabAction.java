/*
 * Opens a news tab when reset runs. It wraps a console-bound NewsPanel in a NewsDockItem and adds,
 * selects and activates it.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.console.NewsPanel;

final class NewNewsTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewNewsTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    // Uses the station's console, so the station must have been built with one.
    NewsPanel panel=new NewsPanel(station.console);
    NewsDockItem dockable=new NewsDockItem(panel);
    station.addTab(dockable);
    station.selectTab(dockable);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dockable);
  }
}
