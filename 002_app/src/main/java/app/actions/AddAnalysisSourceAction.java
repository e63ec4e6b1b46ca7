/*
 * Menu action tied to one analysis source. When run, it attaches the active chart's data, writes
 * the chart's analysis context into that source, and then re-evaluates its enabled state. reset
 * and refresh use the same guard. So the action is only enabled, and only acts, when a chart
 * exists and its analysis context is titled.
 */
package app.actions;

import app.action.ChartAction;
import app.chart.ChartPanel2;
import app.ui.ChartWindow;

import com.melsanex.platform.databean.AnalysisSource;

public final class AddAnalysisSourceAction extends ChartAction {
   private AnalysisSource source;

   public AddAnalysisSourceAction(ChartWindow window, AnalysisSource source) {
      super(window, null);
      this.source = source;
      this.setToggle(false);
      String name = source.getName();
      this.putValue("Name", name);
      this.setDescription(source.getName());
      this.updateIcons();
   }

   @Override
   public final void reset() {
      ChartPanel2 graph = this.getDataSource();
      if (graph != null && graph.getAnalysisContext() != null && !graph.getAnalysisContext().isUntitled()) {
         graph.attachData();
         // attachData runs before writeTo, so the context written into the source reflects the
         // chart's current data.
         graph.getAnalysisContext().writeTo(this.source);
         this.refresh();
      }
   }

   @Override
   public final void refresh() {
      ChartPanel2 graph = this.getDataSource();
      if (graph != null && graph.getAnalysisContext() != null && !graph.getAnalysisContext().isUntitled()) {
         this.setEnabled(true);
      } else {
         this.setEnabled(false);
      }
   }
}
