/*
 * Moves the owner graph one place down in its chart panel, then re-lays out the graphs, schedules
 * a repaint and marks the analysis modified. refresh enables the action only when the panel
 * reports the graph can move down.
 */
package app.studies.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ChartSettings;

public final class EnableStudyGraphAction extends SelectionAction {
  public EnableStudyGraphAction(DrawableArea owner) {
    super(owner, ChartActions.MOVE_GRAPH_DOWN);
  }

  @Override
  public final void reset() {
    Graph graph = (Graph) getOwner();
    ChartPanel2 panel = graph.getMainPanel().getChart();
    panel.moveGraphDown(graph);
    panel.layoutGraphs2();
    panel.refreshLater();
    panel.getAnalysisContext().modified(true);
  }
  
  @Override
  public final void refresh() {
    super.refresh();
    ChartPanel2 chart = getDataSource();
    Graph graph = (Graph) getOwner();
    // With no chart or graph the enabled state stays as super.refresh left it.
    if (chart == null || graph == null) return;
    setEnabled(chart.canMoveDown(graph));
  }
}
