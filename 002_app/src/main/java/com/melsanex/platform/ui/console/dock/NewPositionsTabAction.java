/*
 * Opens a positions tab when reset runs. It wraps a console-bound OrderConsolePanel in a
 * PositionsPanel and adds, selects and activates it in the station.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.console.OrderConsolePanel;

final class NewPositionsTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewPositionsTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    // The panel is bound to the station's console.
    OrderConsolePanel ordersPanel=new OrderConsolePanel(station.console);
    PositionsPanel dockable=new PositionsPanel(ordersPanel);
    station.addTab(dockable);
    station.selectTab(dockable);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dockable);
  }
}
