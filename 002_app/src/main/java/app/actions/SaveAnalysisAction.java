/*
 * Saves the active chart's analysis. Untitled analyses go through the save dialog; titled ones are
 * written by attaching the chart's data. The action is enabled only while the analysis is dirty.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.SaveAnalysisDialog2;
import app.chart.ChartPanel2;
import app.ui.ChartWindow;

import java.awt.Toolkit;

import javax.swing.KeyStroke;

public final class SaveAnalysisAction extends ChartAction {
   public SaveAnalysisAction(Object o) {
      super(o, ChartActions.SAVE);
      // Key code 83 is KeyEvent.VK_S, combined with the menu shortcut modifier.
      this.addKeyStroke(KeyStroke.getKeyStroke(83, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
      this.refresh();
   }

   @Override
   public final void reset() {
      ChartPanel2 graph = this.getDataSource();
      if (graph == null) {
         return;
      }

      // After the dialog closes, the title and any settings panel are told to update whether or
      // not the user saved.
      if (graph.getAnalysisContext().isUntitled()) {
         SaveAnalysisDialog2 dialog = new SaveAnalysisDialog2(graph, graph.getAnalysisContext());
         dialog.setVisible(true);
         graph.getMainGraph().onTitleChanged();
         if (graph.getSettings() != null) {
            graph.getSettings().onDataChanged();
         }
      } else {
         graph.attachData();
      }

      // Re-evaluates the enabled state, which follows the dirty flag after the save.
      this.refresh();
   }

   @Override
   public final void refresh() {
      ChartPanel2 graph = this.getDataSource();
      if (graph == null) {
         this.setEnabled(false);
      } else {
         this.setEnabled(graph.getAnalysisContext().isDirty());
      }

      // The frame must be an ChartWindow.
      if (this.getFrame() != null) {
         ChartWindow window = (ChartWindow)this.getFrame();
         // The client property mirrors the dirty flag and is false when there is no chart.
         window.getRootPane().putClientProperty("Window.documentModified", graph != null && graph.getAnalysisContext().isDirty());
      }

   }
}
