/*
 * Keeps a chart panel's graph list and selected graph in step with its dock. Selection moves set
 * the selected graph, index changes reorder the graph list, and removals close the pane's related
 * graphs. Each dock item's component is a drawing panel whose model is the graph. Every handler
 * does nothing once the owner is closed or reports itself modified.
 */
package app.chart;

import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockListenerAdapter;
import com.melsanex.platform.common.ComponentFactory;
import app.data.StudyGraph;
import app.api.DrawingPanel;
import app.study.PlotItem;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;

import java.util.ArrayList;

final class DockSelectionListener extends DockListenerAdapter {

    private ChartPanel2 owner;

    DockSelectionListener(ChartPanel2 chartPanel2) {
        this.owner = chartPanel2;
    }

    @Override
    public final void onMove(DockItem2 dockItem2, DockItem2 dockItem22) {
        if (this.owner.closed || this.owner.isModified()) {
            return;
        }
        // A null target item means nothing is selected, so the selection is cleared.
        if (dockItem22 == null) {
            this.owner.selectedGraph = null;
        } else {
            this.owner.selectedGraph = (Graph) ((DrawingPanel) dockItem22.getComponent()).getModel();
        }
    }

    @Override
    public final void onIndexChange(DockItem2 dockItem2, int i) {
        if (this.owner.closed || this.owner.isModified()) {
            return;
        }
        Graph graph = (Graph) ((DrawingPanel) dockItem2.getComponent()).getModel();
        int indexOf = this.owner.graphs.indexOf(graph);
        // The new position is the current index plus the offset i, clamped to the list's bounds.
        // For example, with four graphs, a graph at 1 moved by 5 gives 6, which is clamped to 3,
        // so the graph ends up last.
        int i2 = indexOf + i;
        if (i2 < 0) {
            i2 = 0;
        }
        if (i2 >= this.owner.graphs.size()) {
            i2 = this.owner.graphs.size() - 1;
        }
        this.owner.graphs.remove(graph);
        this.owner.graphs.add(i2, graph);
    }

    @Override
    public final void onRemove(DockItem2 dockItem2) {
        StudyWrapper graph;
        if (this.owner.closed || this.owner.isModified()) {
            return;
        }
        Graph graph2 = (Graph) ((DrawingPanel) dockItem2.getComponent()).getModel();
        ArrayList<Graph> arrayList = new ArrayList<>();
        arrayList.add(graph2);
        if (graph2 instanceof StudyGraph) {
            StudyGraph studyGraph = (StudyGraph) graph2;
            // A strategy graph is handed whole to removeStudy, which skips the closing and layout
            // steps below.
            if (studyGraph.isStrategy2() && (studyGraph.getStudy() instanceof StudyWrapper)) {
                this.owner.removeStudy((StudyWrapper) studyGraph.getStudy());
                return;
            }
            StudyWrapper2 study = studyGraph.getStudy();
            if (study instanceof PlotItem) {
                graph = ((PlotItem) study).getOwner();
            } else {
                graph = (StudyWrapper) study;
            }
            // Collect the graphs of the study and of all its plots
            if (graph != null) {
                if (!arrayList.contains(graph.getGraph())) {
                    arrayList.add(graph.getGraph());
                }
                for (PlotItem plotItem : graph.getPlotWrappers().values()) {
                    if (!arrayList.contains(plotItem.getGraph())) {
                        arrayList.add(plotItem.getGraph());
                    }
                }
            }
        }
        // Every collected graph except the removed pane's own is closed through the factory. The
        // removed graph goes through removeGraph, and then the layout is rebuilt.
        for (Graph graph3 : arrayList) {
            if (graph3 != graph2) {
                ComponentFactory.closeGraph(graph3);
            }
        }
        this.owner.removeGraph(graph2);
        this.owner.layoutGraphs2();
    }
}
