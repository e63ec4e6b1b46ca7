package com.melsanex.platform.ui.strategy_analysis;

import javafx.embed.swing.SwingNode;

import javax.swing.SwingUtilities;

/**
 * Viewer tab with the report charts (profit by period, per trade, cumulative). The charts are the
 * Swing ReportPanel2, embedded in the JavaFX tab.
 */
final class ReportChartPanel extends ReportPanel {
  private ReportPanel2 reports;

  ReportChartPanel(StrategyAnalysisViewer viewer) {
    super(viewer);
  }

  @Override
  final String getTitle() {
    return getString("LBL_REPORTS");
  }

  @Override
  final void buildUi() {
    SwingNode node = new SwingNode();
    SwingUtilities.invokeLater(() -> {
      reports = new ReportPanel2(null);
      node.setContent(reports);
      showReport();
    });
    setCenter(node);
  }

  @Override
  final void refresh() {
    if (owner.getReport() == report) return;
    report = owner.getReport();
    SwingUtilities.invokeLater(this::showReport);
  }

  /** Runs on the Swing thread. */
  private void showReport() {
    if (reports == null) return;
    reports.setReport(report);
    reports.refresh();
  }
}
