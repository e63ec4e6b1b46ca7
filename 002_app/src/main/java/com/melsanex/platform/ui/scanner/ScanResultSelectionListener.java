/*
 * Displays the scan result selected in the scanner panel, loading it into the console's data
 * source when the panel is active and a source exists, otherwise through console.showAnalysis,
 * then sets every docked toolbar to its instrument.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.ScanResult;

import app.chart.ui.AnalysisHost;
import app.ui.ChartToolBar;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ScanResultSelectionListener implements ListSelectionListener
{
  private ScannerPanel panel;
  private ScanResult lastResult;
  
  ScanResultSelectionListener(ScannerPanel panel) {
    this.panel = panel;
    this.lastResult = null;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    ScanResult result = this.panel.getSelectedResult();
    // lastResult is set before loading, so a result whose load throws is not retried until a
    // different result has been selected.
    if (result == null  || result == this.lastResult) return;
    
    this.lastResult = result;
    try { 
      AnalysisHost host = this.panel.console.getDataSource();
      if (this.panel.isActive() && host != null) {
        host.loadAnalysis(result.getAnalysis(), result.getBarSize());
      } else {
        this.panel.console.showAnalysis(result.getAnalysis(), result.getBarSize(), result.isRTH());
      }
      for (ChartToolBar bar : this.panel.console.getDockables()) bar.applyInstrument(result.getAnalysis().getInstrument());
    } catch (Exception e) { e.printStackTrace(); }
  }
}
