/*
 * Opens an option chain tab when reset runs. It builds a console-bound OptionChainPanel2, wraps it
 * in an OptionChainDockable and adds, selects and activates it.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;

import app.optionchain.OptionChainPanel2;

final class NewOptionChainTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewOptionChainTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    OptionChainPanel2 ocPanel=new OptionChainPanel2(station.console);
    // buildUi runs before the panel is wrapped, so the dockable receives a panel whose UI is
    // already built.
    ocPanel.buildUi();
    OptionChainDockable dockable=new OptionChainDockable(ocPanel);
    station.addTab(dockable);
    station.selectTab(dockable);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dockable);
  }
}
