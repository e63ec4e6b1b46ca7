/*
 * Hides and unpins every time and wave ratio on each Elliott wave figure of the primary graph,
 * resets and invalidates those figures after clearing their caches, then rebuilds the graphs once.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.drawing2.RatioSettings;
import app.wave.ElliottWaveFigure;

import java.util.Set;

import javax.swing.JComponent;

public final class ResetWavesAction extends ChartAction {
  public ResetWavesAction(final JComponent object) {
    super(object,ChartActions.RATIO_NONE);
  }

  @Override
  public final void reset() {
    final ChartPanel2 dataSource = this.getDataSource();
    if(dataSource==null) {
      return;
    }
    final Graph mainGraph = dataSource.getPrimaryGraph();
    for (final Object next : mainGraph.getItems()) {
      // Other items on the graph are skipped.
      if (next instanceof ElliottWaveFigure) {
        final ElliottWaveFigure wave = (ElliottWaveFigure)next;
        // The cache is cleared before the ratio settings change and the wave is reset.
        wave.clearCache();
        for (RatioSettings drawingSettings : (Set<? extends RatioSettings>) wave.getData().getTimeRatios()) {
          drawingSettings.setVisible(false);
          drawingSettings.setPinned(false);
        }
        for (RatioSettings drawingSettings : (Set<? extends RatioSettings>) wave.getData().getWaveRatios()) {
          drawingSettings.setVisible(false);
          drawingSettings.setPinned(false);
        }
        wave.reset();
        wave.invalidate();
      }
    }
    // One rebuild after the loop covers every changed wave.
    dataSource.rebuildGraphs();
  }
}
