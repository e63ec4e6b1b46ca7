/*
 * Replaces a wave's subwaves with a fresh recount: after confirmation, a queued task removes the
 * old descendant figures, recounts the wave, records ChangeRecords, lowers the chart's hide-below
 * degree to the first new child's degree and refreshes drawings.
 */
package app.wave.action;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import flagM.ChangeRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public final class ReplaceWavesAction extends WaveRatioActionBase {

  public ReplaceWavesAction(JComponent object) {
    super(object,ChartActions.DECOMPOSE_1_LEVEL);
  }

  @Override
  protected final boolean usesTransaction() {
    return false;
  }

  @Override
  protected final void processItem(final InteractiveItem item) {
    // The wave comes from getStyle2(), not from the item argument.
    final ElliottWaveFigure wave = (ElliottWaveFigure)this.getStyle2();
    final Graph graph = wave.getGraph2();
    // Copied on the calling thread before the task runs. Confirmation is asked only when subwaves
    // exist, and any result but 0 (yes) cancels.
    final List<InteractiveItem> list = new ArrayList(wave.getAllDescendants());
    if (!CommonUtils.isEmpty((Collection)list)) {
      final int dialog = MOptionPane.showDialog(this.getComponent(), Messages.getString("MSG_REPLACE_WAVES"), Messages.getString("TITLE_REPLACE_WAVES"), 0, 2);
      if (dialog != 0) {
        return;
      }
    }
    // The lambda captures graph, wave and list, and runs later through Context.submitTask.
    Context.submitTask(() -> {
      final FigureModel context = graph.getContext();
      try {
        // Removal gets its own update pair and ChangeRecord, skipped when there were no subwaves.
        if (!CommonUtils.isEmpty((Collection)list)) {
          context.beginUpdate();
          Iterator iterator = list.iterator();
          while (iterator.hasNext()) {
            final InteractiveItem interactiveItem = (InteractiveItem)iterator.next();
            context.removeFigure(interactiveItem.getStyle());
          }
          context.applyEdit(new ChangeRecord(wave.getData(), context));
          context.endUpdate();
        }
        // This update pair is closed by the finally block, even if recount throws.
        context.beginUpdate();
        wave.recount();
        context.applyEdit(new ChangeRecord(wave.getData(), context));
      }
      finally {
        context.endUpdate();
      }
      List children;
      // Only the first child's degree is used, and only when the recount left children;
      // sub-components update just when clampHideBelow returns true.
      if (!CommonUtils.isEmpty((Collection)(children = wave.getChildren2()))) {
        if ((graph.getChartSettings()).clampHideBelow(((ElliottWaveFigure)children.get(0)).getDegree())) {
          graph.updateSubComponents();
        }
      }
      // Drawings are refreshed whether or not any children exist.
      graph.getDrawingSettings().refreshDrawings();
    });
  }
}
