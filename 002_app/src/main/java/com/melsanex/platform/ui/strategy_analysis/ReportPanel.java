package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.ExecutionReport;

import javafx.scene.layout.BorderPane;

/**
 * One tab of the StrategyAnalysisViewer. The viewer builds a tab's UI on its first selection and
 * refreshes it on each later one; a panel shows the viewer's current report.
 */
abstract class ReportPanel extends BorderPane {
  final StrategyAnalysisViewer owner;
  /** Set by the viewer once buildUi has run. */
  boolean loaded = false;
  /** The report the panel last showed. */
  ExecutionReport report;

  ReportPanel(StrategyAnalysisViewer owner) {
    this.owner = owner;
  }

  abstract String getTitle();

  void buildUi() {}

  abstract void refresh();
}
