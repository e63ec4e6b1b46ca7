/*
 * Action bound to one scan result and the scanner panel: its reset shows that result's analysis in
 * the panel's console, passing the result's bar size and RTH flag.
 */
package com.melsanex.platform.ui.scanner;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.databean.ScanResult;

final class AnalysisScanTask extends BaseAction 
{
  private ScannerPanel panel;
  private ScanResult scanResult;

  public AnalysisScanTask(ScannerPanel panel, ScanResult result)
  {
    super(panel, ChartActions.LOAD_CHART);
    this.panel = panel;
    this.scanResult = result;
  }
  @Override
  public final void reset()
  {
    panel.console.showAnalysis(scanResult.getAnalysis(), scanResult.getBarSize(), scanResult.isRTH());
  }
}
