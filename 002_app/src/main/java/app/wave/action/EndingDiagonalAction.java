/*
 * Tool action that replaces the wave ending near the cursor with an ending diagonal. It is enabled
 * only when that point is a wave 5 or C point.
 */
package app.wave.action;

import app.action.ChartActions;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import app.wave.WaveUtils;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

/** Decomposes the wave that ends at the point near the cursor into an ending diagonal. */
public final class EndingDiagonalAction extends WaveTool {
  public EndingDiagonalAction(JComponent target) {
    super(target, ChartActions.DECOMPOSE_ENDING_DIAGONAL);
  }

  @Override
  protected final void replaceWave(ElliottWaveFigure parent, WavePoint start, WavePoint end) {
    // buildWave is tried first. When it returns null, WaveUtils makes the diagonal from the two
    // points' locations, and swapWave puts it in the parent in place of the wave between start and
    // end.
    ElliottWaveFigure wave = buildWave(Enums.Wave.ENDING_DIAGONAL, start, end);
    if (wave == null) wave = WaveUtils.createEndingDiagonal(parent.getGraph2(), start.getLocation(), end.getLocation());
    swapWave(parent, wave, start, end);
  }

  @Override
  public final void refresh() {
    WavePoint pt = findPointNearCursor();
    // Disabled first, so having no point near the cursor, or a point of any other type, leaves the
    // action disabled.
    setEnabled(false);
    if (pt == null) return;
    switch (pt.getType()) {
      case FIVE:
      case C:
        setEnabled(true);
        break;
      default:
        break;
    }
  }
}
