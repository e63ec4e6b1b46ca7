/*
 * Rebuilds a wave's subwaves on the task queue: it removes the figures of the old descendants,
 * recounts and lays out the parent, recounts every descendant then present, records a ChangeRecord
 * for each, and finally lowers the chart's hide-below degree to fit the new waves and refreshes
 * drawings.
 */
package app.wave.action;

import app.api.InteractiveItem;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import flagM.ChangeRecord;
import task.AbstractTask;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class DecomposeTwoLevelsTask extends AbstractTask
{
    private Graph graph;
    private List removedWaves;
    private ElliottWaveFigure parent;

    @Override
    public final void execute() {
        final FigureModel context = this.graph.getContext();
        try {
            // Removal gets its own update pair and a ChangeRecord of the parent; with no old
            // descendants this step is skipped.
            if (!CommonUtils.isEmpty((Collection)this.removedWaves)) {
                context.beginUpdate();
                Iterator iterator = this.removedWaves.iterator();
                while (iterator.hasNext()) {
                    final InteractiveItem interactiveItem = (InteractiveItem)iterator.next();
                    context.removeFigure(interactiveItem.getStyle());
                }
                context.applyEdit(new ChangeRecord(this.parent.getData(), context));
                context.endUpdate();
            }
            // The parent is recounted inside an update pair but laid out outside it, before its
            // descendants are read.
            context.beginUpdate();
            this.parent.recount();
            context.endUpdate();
            this.parent.layout();
            context.beginUpdate();
            // Each descendant is recounted and recorded; the update pair opened above is closed by
            // the finally block.
            for (ElliottWaveFigure wave : (List<ElliottWaveFigure>) this.parent.getAllDescendants()) {
                wave.recount();
                context.applyEdit(new ChangeRecord(wave.getData(), context));
            }
            context.applyEdit(new ChangeRecord(this.parent.getData(), context));
        }
        finally {
            context.endUpdate();
        }
        final List<ElliottWaveFigure> allDescendants = this.parent.getAllDescendants();
        if (!CommonUtils.isEmpty((Collection)allDescendants)) {
            // hide waves below the lowest degree of the new waves
            Enums.WaveDegree degree = allDescendants.get(0).getDegree();
            for (final ElliottWaveFigure wave : allDescendants) {
                if (wave.getDegree().isLower(degree)) {
                    degree = wave.getDegree();
                }
            }
            // Sub-components are updated only when clampHideBelow returns true.
            if ((this.graph.getChartSettings()).clampHideBelow(degree)) {
                this.graph.updateSubComponents();
            }
        }
        this.graph.getDrawingSettings().refreshDrawings();
    }

    /**
     * The action argument is not stored.
     */
    DecomposeTwoLevelsTask(final DecomposeTwoLevelsAction decompose2LevelsAction, final Graph graph, final List removedWaves, final ElliottWaveFigure parent) {
        this.graph = graph;
        this.removedWaves = removedWaves;
        this.parent = parent;
    }
}
