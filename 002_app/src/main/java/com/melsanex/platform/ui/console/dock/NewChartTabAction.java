/*
 * Asks for an instrument, analysis, bar size and chart link in a dialog, then opens the chosen
 * chart as a new tab. When the selected tab is a chart, its settings prefill the dialog and its
 * host is passed on to the factory. Cancelling, or a null host from the factory, ends the action
 * with no tab added.
 */
package com.melsanex.platform.ui.console.dock;

import actions.BaseAction;

import app.instrument.InstrumentSelectionDialog;
import app.ui.ChartWindow;

import app.chart.ui.AnalysisHost;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

final class NewChartTabAction extends BaseAction
{
  private ConsoleTabbedStation station;

  NewChartTabAction(ConsoleTabbedStation dockStation, Object actionSource, actions.ActionDescriptor desc) { super(actionSource, desc); station=dockStation; }

  @Override
  public final void reset()
  {
    InstrumentSelectionDialog dlg=new InstrumentSelectionDialog((ChartWindow)ComponentFactory.getWindow(station), Messages.getString("TITLE_NEW_CHART_TAB"));
    if (station.console.isFullScreen()) dlg.hideChartLink(false);
    DockItem2 selected=station.getSelectedTab();
    AnalysisHost chartPanel=null;
    // Without a selected chart tab, chartPanel stays null and null is passed as the factory's last
    // argument.
    if (selected!=null && selected instanceof ChartDockable)
    {
      chartPanel=((ChartDockable)selected).getChartPanel();
      if (chartPanel!=null)
      {
        dlg.accept(chartPanel.getInstrument());
        dlg.setChartLink(chartPanel.getChartLink());
        dlg.setAnalysis(chartPanel.getChartPanel().getAnalysisName());
        dlg.setBarSize(chartPanel.getBarSize());
      }
    }

    dlg.setVisible(true);
    if (dlg.isCancelled()) return;

    // The markers argument is the negation of ChartDefaults.isShowMarkers.
    chartPanel=ComponentFactory.createAnalysisHost(station.console, dlg.getInstrument(), dlg.getAnalysisName(), dlg.getBarSize(), !ChartDefaults.isShowMarkers(), chartPanel);
    if (chartPanel==null) return;
    // In full-screen the dialog's link choice is ignored and LINK_ALL is used.
    if (station.console.isFullScreen())
      chartPanel.setChartLink(Enums.ChartLink.LINK_ALL);
    else
      chartPanel.setChartLink(dlg.getChartLink());
    final ChartDockable dd=new ChartDockable(chartPanel);
    station.addTab(dd);
    station.selectTab(dd);
    ((DockMouseTool)station.getMouseTool()).activateDockable(dd);
  }
}
