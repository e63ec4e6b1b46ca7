/*
 * For a selected wave, asks before replacing any existing descendants, then queues a
 * DecomposeTwoLevelsTask with the wave's graph, a copy of its descendants and the wave itself.
 */
package app.wave.action;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;

public final class DecomposeTwoLevelsAction extends WaveRatioActionBase {

  public DecomposeTwoLevelsAction(final JComponent object) {
    super(object,ChartActions.DECOMPOSE_2_LEVELS);
  }

  @Override
  protected final boolean usesTransaction() {
    return false;
  }

  @Override
  protected final void processItem(final InteractiveItem item) {
    final ElliottWaveFigure wave = (ElliottWaveFigure)item;
    // A null item logs a warning and nothing is queued.
    if (wave == null) {
      CommonUtils.AppLogger.warning("Decompose2LevelsAction::execute() parent is null!");
      return;
    }
    final Graph graph = wave.getGraph2();
    // Copied before the prompt so the task removes exactly the waves listed here.
    final ArrayList list = new ArrayList(wave.getAllDescendants());
    if (!CommonUtils.isEmpty((Collection)list)) {
      // Asked only when descendants exist; any result but 0 (yes) cancels before the task is
      // queued.
      final int dialog = MOptionPane.showDialog(this.getComponent(), Messages.getString("MSG_REPLACE_WAVES"), Messages.getString("TITLE_REPLACE_WAVES"), 0, 2);
      if (dialog != 0) {
        return;
      }
    }
    Context.getTaskQueue().submit(new DecomposeTwoLevelsTask(this, graph, list, wave));
  }
}
