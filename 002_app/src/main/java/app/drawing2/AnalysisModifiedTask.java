/*
 * Runs on request to detach a chart from its settings and ask the user whether a modified analysis
 * should be reloaded into its document. The chart, document and analysis are fixed at construction
 * and are read only by run.
 */
package app.drawing2;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.chart.ChartPanel2;
import app.ui.ChartWindow;

final class AnalysisModifiedTask implements Runnable
{
  private ChartPanel2 chart;
  private AnalysisDocument document;
  private Analysis analysis;

  AnalysisModifiedTask(ChartPanel2 chart, AnalysisDocument document, Analysis analysis)
  {
    this.chart = chart;
    this.document = document;
    this.analysis = analysis;
  }

  @Override
  public final void run()
  {
    // Unregister the chart
    ChartWindow cw = chart.getSettings().getToolContext();
    chart.getSettings().unregisterChart(chart);
    if (cw instanceof DockableConsoleFrame) ((DockableConsoleFrame)cw).setDockedChart(chart.getSettings());
    ComponentFactory.prepareWindow(cw);
    int i;
    // The analysis is reloaded into the document only when the dialog returns 0; any other answer
    // leaves the document unchanged.
    if ((i = MOptionPane.showConfirmDialog(chart, Messages.getString("MSG_ANALYSIS_MODIFIED", document.getDisplayName()), Messages.getString("TITLE_ANALYSIS_MODIFIED"), 0)) == 0) AnalysisRegistry.reload(document, analysis);
  }
}
