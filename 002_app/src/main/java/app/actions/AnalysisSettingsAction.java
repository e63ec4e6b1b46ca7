/*
 * Opens the rename dialog for an analysis: the one given at construction or, when none was given,
 * the current analysis of the owning chart panel.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.RenameAnalysisDialog;
import app.chart.ui.AnalysisHost;

import com.melsanex.platform.databean.Analysis;

public final class AnalysisSettingsAction extends ChartAction {
   private Analysis analysis;

   public AnalysisSettingsAction(Object o) {
      super(o, ChartActions.RENAME_ANALYSIS);
      this.setEnabled(true);
   }

   public AnalysisSettingsAction(Object o, Analysis a) {
      super(o, ChartActions.RENAME_ANALYSIS);
      this.setEnabled(true);
      this.analysis = a;
   }

   @Override
   public final void reset() {
      Analysis analysisModel = this.analysis;
      // The one-argument constructor leaves analysis null, so the host's analysis is read each
      // time the action runs, and the dialog gets whatever that returns.
      if (analysisModel == null) {
         AnalysisHost view = this.getChartPanel();
         analysisModel = view.getAnalysis();
      }

      RenameAnalysisDialog dialog = new RenameAnalysisDialog(this.getContainer(), analysisModel);
      dialog.setVisible(true);
   }
}
