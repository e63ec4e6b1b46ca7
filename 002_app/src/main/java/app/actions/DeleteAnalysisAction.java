/*
 * Deletes an analysis after the user confirms: the analysis given at construction, or else the
 * host's current one. Confirming closes the active chart, closes the analysis in the registry and
 * then refreshes the host.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.drawing2.AnalysisRegistry;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;

public final class DeleteAnalysisAction extends ChartAction {
   private Analysis analysis;

   public DeleteAnalysisAction(Object o) {
      super(o, ChartActions.DELETE_ANALYSIS);
      this.setEnabled(true);
   }

   public DeleteAnalysisAction(Object o, Analysis model) {
      super(o, ChartActions.DELETE_ANALYSIS);
      this.setEnabled(true);
      this.analysis = model;
   }

   @Override
   public final void reset() {
      AnalysisHost host = this.getChartPanel();
      Analysis analysis = this.analysis;
      // getChartPanel must return a host even when analysis was supplied, since host is
      // dereferenced here and below; if neither source yields an analysis, reset does nothing.
      if (analysis == null) {
         analysis = host.getAnalysis();
      }

      if (analysis != null) {
         // The message and the title are both formatted with the analysis name. Only a dialog
         // result of 0 continues; any other result leaves everything as it was.
         int i = MOptionPane.showDialog(host.getAppWindow(), Messages.getString("MSG_DELETE_ANALYSIS", analysis.getName()), Messages.getString("TITLE_DELETE_ANALYSIS", analysis.getName()), 0, 2);
         if (i == 0) {
            // The active chart is closed before the registry closes the analysis. The host then
            // refreshes its charts and rebuilds its layout, and the component factory cache is
            // cleared last.
            host.closeChart(host.getActiveChart());
            AnalysisRegistry.close(analysis);
            host.refreshCharts();
            host.rebuildLayout();
            ComponentFactory.clearCache();
         }

      }
   }
}
