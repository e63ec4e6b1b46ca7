/*
 * Asks for an instrument and opens a time and sales panel for it as a new tab. The dialog is
 * prefilled from the console and then from the selected chart tab, and cancelling adds nothing.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import app.instrument.InstrumentSelectDialog;

import app.chart.ui.AnalysisHost;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.dom.TimeSalesPanel;

final class NewTsPanelAction extends BaseAction
{
  private ConsoleTabbedStation station;
  
  NewTsPanelAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc)
  {
    super(actionSource, desc);
    station=dockStation;
  }
  
  @Override
  public final void reset()
  {
    InstrumentSelectDialog dlg=new InstrumentSelectDialog(ComponentFactory.getWindow(station), Messages.getString("TITLE_NEW_TS_PANEL"), Messages.getString("MSG_NEW_TS_PANEL"));
    // The console's instrument is offered first, then the selected chart's instrument, so the
    // chart's instrument is the later accept call.
    if (station.console.getInstrument()!=null) dlg.accept(station.console.getInstrument());
    
    DockItem2 selected=station.getSelectedTab();
    if (selected!=null && selected instanceof ChartDockable)
    {
      AnalysisHost chartPanel=((ChartDockable)selected).getChartPanel();
      if (chartPanel!=null) dlg.accept(chartPanel.getInstrument());
    }
    
    dlg.setVisible(true);
    if (dlg.isCancelled()) return;
    
    // The panel is bound to the console and the instrument chosen in the dialog, and is wrapped in
    // a DockableInstrumentTable.
    TimeSalesPanel panel=new TimeSalesPanel(station.console, dlg.getInstrument());
    DockableInstrumentTable dd=new DockableInstrumentTable(panel);
    station.addTab(dd);
    station.selectTab(dd);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dd);
  }
}
