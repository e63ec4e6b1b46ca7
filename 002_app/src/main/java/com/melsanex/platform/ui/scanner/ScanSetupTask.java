/*
 * Action bound to one scan result: its reset opens a separate analysis window for the panel's
 * console with the result's analysis and bar size, without the RTH flag that AnalysisScanTask
 * passes.
 */
package com.melsanex.platform.ui.scanner;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.ScanResult;

final class ScanSetupTask extends BaseAction 
{
  private ScannerPanel panel;
  private ScanResult scanResult;

  public ScanSetupTask(ScannerPanel panel, ScanResult result)
  {
    super(panel, ChartActions.OPEN_CHART_WINDOW);
    this.panel = panel;
    this.scanResult = result;
  }
  @Override
  public final void reset()
  {
    ComponentFactory.openAnalysisWindow(panel.console, scanResult.getAnalysis(), scanResult.getBarSize());
  }
}
