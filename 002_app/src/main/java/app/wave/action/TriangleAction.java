/*
 * Replaces the wave between two points of a parent figure with a triangle. replaceWave first tries
 * buildWave with the TRIANGLE type and falls back to WaveUtils.createTriangle on the parent's
 * graph when that returns null. swapWave then puts the result in place. refresh enables the action
 * only for the point types listed in its switch.
 */
package app.wave.action;

import app.action.ChartActions;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import app.wave.WaveUtils;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

/** Decomposes the wave that ends at the point near the cursor into a triangle. */
public final class TriangleAction extends WaveTool {
  public TriangleAction(JComponent target) {
    super(target, ChartActions.DECOMPOSE_TRIANGLE);
  }

  @Override
  protected final void replaceWave(ElliottWaveFigure parent, WavePoint start, WavePoint end) {
    ElliottWaveFigure wave = buildWave(Enums.Wave.TRIANGLE, start, end);
    // If buildWave returns null, a triangle is created directly from the locations of the two
    // points.
    if (wave == null) wave = WaveUtils.createTriangle(parent.getGraph2(), start.getLocation(), end.getLocation());
    swapWave(parent, wave, start, end);
  }

  @Override
  public final void refresh() {
    WavePoint pt = findPointNearCursor();
    // Disabled first, so a missing point or an unlisted type leaves the action off.
    setEnabled(false);
    if (pt == null) return;
    switch (pt.getType()) {
      // Enabled for FOUR, B, E, X, Y and Z; every other type falls to default.
      case FOUR:
      case B:
      case E:
      case X:
      case Y:
      case Z:
        setEnabled(true);
        break;
      default:
        break;
    }
  }
}
