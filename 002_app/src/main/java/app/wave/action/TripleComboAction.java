/*
 * Replaces the wave between two points of a parent figure with a triple combination. replaceWave
 * tries buildWave with the TRIPLE_COMBO type and falls back to WaveUtils.createTripleCombo.
 * swapWave puts the result in the parent. refresh enables the action only when the point near the
 * cursor has one of the listed types.
 */
package app.wave.action;

import app.action.ChartActions;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import app.wave.WaveUtils;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

/** Decomposes the wave that ends at the point near the cursor into a triple combination. */
public final class TripleComboAction extends WaveTool {
  public TripleComboAction(JComponent target) {
    super(target, ChartActions.DECOMPOSE_TRIPLE_COMBO);
  }

  @Override
  protected final void replaceWave(ElliottWaveFigure parent, WavePoint start, WavePoint end) {
    ElliottWaveFigure wave = buildWave(Enums.Wave.TRIPLE_COMBO, start, end);
    // Used when buildWave returns null: the combination is built from the locations of the two
    // points.
    if (wave == null) wave = WaveUtils.createTripleCombo(parent.getGraph2(), start.getLocation(), end.getLocation());
    swapWave(parent, wave, start, end);
  }

  @Override
  public final void refresh() {
    WavePoint pt = findPointNearCursor();
    // Cleared first, so a null point or an unlisted type keeps the action disabled.
    setEnabled(false);
    if (pt == null) return;
    switch (pt.getType()) {
      // Enabled only for TWO, FOUR, B and X.
      case TWO:
      case FOUR:
      case B:
      case X:
        setEnabled(true);
        break;
      default:
        break;
    }
  }
}
