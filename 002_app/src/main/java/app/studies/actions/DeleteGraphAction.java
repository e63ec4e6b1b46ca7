/*
 * Removes the owner graph from its chart together with every graph tied to the same study, then
 * re-lays out the chart. The graphs are first collected: the owner, the study's own graph, and the
 * graph of each of its plot wrappers. If any collected strategy graph holds an active strategy, a
 * warning is shown and nothing is removed; otherwise every collected graph is disposed.
 */
package app.studies.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.data.StudyGraph;
import app.study.PlotItem;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

public final class DeleteGraphAction extends SelectionAction {
  public DeleteGraphAction(DrawableArea area) {
    super(area, ChartActions.REMOVE_GRAPH);
  }

  @Override
  public final void reset() {
    Graph graph = (Graph) getOwner();
    ChartPanel2 panel = graph.getMainPanel().getChart();
    List<Graph> graphs = new ArrayList<Graph>();
    graphs.add(graph);

    if (graph instanceof StudyGraph) {
      StudyGraph sg = (StudyGraph) graph;
      StudyWrapper2 study = sg.getStudy();
      if (study != null) {
        // When the graph's study is a PlotItem its owner wrapper is used, so collection starts
        // from the parent study and reaches all its plot wrappers.
        StudyWrapper sw = (study instanceof PlotItem) ? ((PlotItem) study).getOwner() : (StudyWrapper) study;
        Collection<PlotItem> plotItems;
        // The contains checks keep each graph in the list once, so one graph shared by several
        // plot items is disposed only once.
        if (!graphs.contains(sw.getGraph())) graphs.add(sw.getGraph());
        plotItems = sw.getPlotWrappers().values();
        for (PlotItem plot : plotItems) {
          if (!graphs.contains(plot.getGraph())) graphs.add(plot.getGraph());
        }
      }
    }
    // Make sure no strategies are running before we delete any.
    for (Graph g : graphs) {
      if (!(g instanceof StudyGraph)) continue;
      StudyGraph b = (StudyGraph) g;
      if (b.isStrategy2() && b.getStudy() instanceof StudyWrapper) {
        StudyWrapper w = (StudyWrapper) b.getStudy();
        // One active strategy aborts the whole delete before any graph is disposed.
        if (w.isStrategyActive()) {
          MOptionPane.showMessageDialog(getComponent(), Messages.getString("MSG_ACTIVE_STRATEGY"),
              Messages.getString("TITLE_ACTIVE_STRATEGY"), JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
    }

    for (Graph g : graphs) {
      ComponentFactory.dispose(g);
    }
    // Layout, repaint scheduling and marking the analysis modified run once, after all disposals.
    panel.layoutGraphs2();
    panel.refreshLater();
    panel.getAnalysisContext().modified(true);
  }

  @Override
  protected final boolean isAlwaysEnabled() {
    return true;
  }
}
