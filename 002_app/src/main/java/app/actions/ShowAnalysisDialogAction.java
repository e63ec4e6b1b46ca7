/*
 * Opens the save-analysis dialog for an analysis document: the one given at construction or,
 * failing that, the active chart's analysis context. With neither, nothing happens.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.SaveAnalysisDialog2;
import app.analysis.ui.SaveAnalysisDialog2;
import app.chart.ChartPanel2;
import app.drawing2.AnalysisDocument;

public final class ShowAnalysisDialogAction extends ChartAction {
   private AnalysisDocument model;

   public ShowAnalysisDialogAction(Object o) {
      super(o, ChartActions.SAVE_AS);
   }

   public ShowAnalysisDialogAction(Object o, AnalysisDocument model) {
      super(o, ChartActions.SAVE_AS);
      this.model = model;
   }

   @Override
   public final void reset() {
      AnalysisDocument model = this.model;
      ChartPanel2 graph = this.getDataSource();
      // An explicit model wins over the chart's context even when a chart is present.
      if (model == null && graph != null) {
         model = graph.getAnalysisContext();
      }

      if (model != null) {
         // For an untitled model with a chart, the dialog is parented to the chart, and the title
         // and settings are updated after it closes. Without a chart, the dialog is parented to
         // the frame instead.
         if (model.isUntitled()) {
            SaveAnalysisDialog2 dialog;
            if (graph != null) {
               dialog = new SaveAnalysisDialog2(graph, model);
               dialog.setVisible(true);
               graph.getMainGraph().onTitleChanged();
               if (graph.getSettings() != null) {
                  graph.getSettings().onDataChanged();
               }
            } else {
               dialog = new SaveAnalysisDialog2(this.getFrame(), model);
               dialog.setVisible(true);
            }
         } else {
            // Titled models always use the chart panel as parent, with no follow-up updates.
            SaveAnalysisDialog2 dialog = new SaveAnalysisDialog2(this.getChartPanel(), model);
            dialog.setVisible(true);
         }

      }
   }
}
