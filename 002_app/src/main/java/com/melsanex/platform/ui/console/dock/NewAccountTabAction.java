/*
 * Opens a new account tab when reset runs. It builds an account table panel, wraps it in a
 * DockableAccountPanel, then adds, selects and activates the tab in its station.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.console.AccountTablePanel;

final class NewAccountTabAction extends BaseAction
{
  /**
   * Target station, set once in the constructor.
   */
  private ConsoleTabbedStation station;
  
  NewAccountTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
      super(actionSource, desc);
      station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    AccountTablePanel panel=new AccountTablePanel();
    DockableAccountPanel dockable=new DockableAccountPanel(panel);
    station.addTab(dockable);
    station.selectTab(dockable);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dockable);
  }
}
