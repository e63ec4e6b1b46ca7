/*
 * Opens a strategy optimizer tab when reset runs. It wraps a StrategyAnalysisPanel in an
 * OptimizerPanel and adds, selects and activates it in the station.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

final class NewOptimizerTabAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewOptimizerTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    // The analysis panel is bound to the station's console.
    StrategyAnalysisPanel panel=new StrategyAnalysisPanel(station.console);
    OptimizerPanel dd=new OptimizerPanel(panel);
    station.addTab(dd);
    station.selectTab(dd);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dd);
  }
}
