/*
 * Opens an orders tab when reset runs. It builds an order table for the console and adds, selects
 * and activates it in the station.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.console.OrderTablePanel;

final class NewOrderTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewOrderTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    // The OrdersConsolePanel is itself the dockable, and the table panel gets null as its second
    // argument.
    OrdersConsolePanel ordersPanel=new OrdersConsolePanel(new OrderTablePanel(station.console, null));
    station.addTab(ordersPanel);
    station.selectTab(ordersPanel);
    ((DockMouseTool)station.getMouseTool()).activateDockable(ordersPanel);
  }
}
