/*
 * Opens a new alerts tab when reset runs. It wraps an AlertPanel in an AlertsPanel and adds,
 * selects and activates it in the station.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.console.AlertPanel;

final class NewAlertsTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewAlertsTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    // The panel gets the console through the station's package-visible field.
    AlertPanel panel=new AlertPanel(station.console);
    AlertsPanel dockable=new AlertsPanel(panel);
    station.addTab(dockable);
    station.selectTab(dockable);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dockable);
  }
}
