/*
 * Starts the history load for a strategy-analysis chart and passes its fields to the listener that
 * completes the chart.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.chart.ChartPanel2;
import app.drawing2.AnalysisDocument;
import com.melsanex.platform.databean.StrategyAnalysis;

final class AnalysisLoadTask implements Runnable
{
  final ChartPanel2 panel;
  final StrategyAnalysis analysis;
  final AnalysisDocument graphHost;
  final StrategyAnalysisPanel2 owner;


  AnalysisLoadTask(StrategyAnalysisPanel2 owner, ChartPanel2 panel, StrategyAnalysis analysis, AnalysisDocument graphHost)
  {
    super();
    this.owner = owner;
    this.panel = panel;
    this.analysis = analysis;
    this.graphHost = graphHost;
  }


  @Override
  public final void run()
  {
    // History starts at the report's start time; AnalysisDataListener reads this task's
    // package-private fields when the load finishes.
    panel.loadHistoryAt(owner.executionReport.getStartTime(), new AnalysisDataListener(this));
  }
}
