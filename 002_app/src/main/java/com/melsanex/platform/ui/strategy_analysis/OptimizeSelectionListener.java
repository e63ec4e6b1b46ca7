/*
 * Passes the optimize report selected in the panel's optimize table to the panel's analysis
 * viewer. The optimize table is single-selection, so the loop below finds at most one row.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.ExecutionReport;

import app.columns.DomTableModel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

final class OptimizeSelectionListener implements ListSelectionListener {
  private StrategyAnalysisPanel panel;
  private ExecutionReport lastReport;

  OptimizeSelectionListener(StrategyAnalysisPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    ExecutionReport r = null;
    JXTable table = panel.optimizeTable;
    DomTableModel model = panel.optimizeModel;

    int[] rows = table.getSelectedRows();
    if (rows != null && rows.length != 0) {
      for (int i : rows) {
        if (i >= 0) {
          // The view row is mapped to its model row first, because sorting or filtering can
          // reorder the view.
          r = (ExecutionReport) model.getRow(table.convertRowIndexToModel(i));
          if (r != null) break;
        }
      }
    }
    // lastReport stops a repeated event for the same report from redrawing the viewer. A cleared
    // selection changes nothing.
    if (r != null && r != lastReport) {
      lastReport = r;
      panel.analysisViewer.showReport(panel.analysis, r);
    }
  }
}
