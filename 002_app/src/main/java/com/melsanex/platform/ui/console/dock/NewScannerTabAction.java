/*
 * Opens a scanner tab when reset runs. It wraps a console-bound ScannerPanel in a ScannerDock and
 * adds, selects and activates it.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.scanner.ScannerPanel;

final class NewScannerTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewScannerTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    // The scanner panel is bound to the station's console.
    ScannerPanel panel=new ScannerPanel(station.console);
    ScannerDock dockable=new ScannerDock(panel);
    station.addTab(dockable);
    station.selectTab(dockable);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dockable);
  }
}
