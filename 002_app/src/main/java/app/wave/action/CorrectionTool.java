/*
 * Breaks a chart wave into a lower-degree ABC correction. refresh decides from the point near the
 * cursor, and sometimes from the figure's own class and prices, whether the action is enabled.
 * replaceWave asks buildWave for an auto-labelled correction, falls back to a default correction
 * between the two points, and attaches the result with swapWave.
 */
package app.wave.action;

import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.wave.BaseWave;
import app.wave.CorrectionWave;
import app.wave.DiagonalWaveDrawing;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import app.wave.WaveUtils;

/**
 * Tool for decomposing an ABC correction wave
 */
public final class CorrectionTool extends WaveTool {
  
  public CorrectionTool(JComponent target) {
    super(target, ChartActions.DECOMPOSE_CORRECTION);
  }

  @Override
  protected final void replaceWave(ElliottWaveFigure parent, WavePoint p1, WavePoint p3) {
    WavePoint start = p1;
    WavePoint end = p3;
    ElliottWaveFigure wave = buildWave(Enums.Wave.CORRECTION, start, end);
    if (wave == null) wave = WaveUtils.createCorrection(parent.getGraph2(), start.getLocation(), end.getLocation());
    swapWave(parent, wave, start, end);
  }

  @Override
  public final void refresh() {
    WavePoint pt = findPointNearCursor();
    // The figure the action works on; its class decides the A case and the ONE, THREE and FIVE
    // cases below.
    ElliottWaveFigure wave = (ElliottWaveFigure)getStyle2();
    
    // The action starts disabled, so ONE, THREE or FIVE on a figure that is not a diagonal, and
    // any type not listed, stay off.
    setEnabled(false);
    if (pt == null) return;
    switch (pt.getType()) {
      case TWO:
      case FOUR:
      case B:
      case D:
      case E:
      case F:
      case G:
      case H:
      case I:
      case W:
      case X:
      case Y:
      case X2:
      case Z: setEnabled(true);
        break;
      case A:
        if (wave instanceof CorrectionWave) {
          CorrectionWave cwave = (CorrectionWave)wave;
          ElliottWaveFigure child = cwave.getPatternAtA();
          // Only a pattern at A that is a BaseWave triggers the retracement check; otherwise A
          // stays enabled.
          if (child != null && child instanceof BaseWave) {
            // An already subdivided correction may only be decomposed from A when
            // the second leg retraces at least 90% of the first leg.
            WavePoint p1 = wave.getWaves().get(0);
            WavePoint p2 = wave.getWaves().get(1);
            WavePoint p3 = wave.getWaves().get(2);
            double c = Math.abs(p3.getPrice() - p2.getPrice());
            double a = Math.abs(p2.getPrice() - p1.getPrice());
            // For the first three points priced 100, 110 and 101, a is 10 and c is 9, so the ratio
            // is 0.9 and the action is enabled; a third point at 102 gives 0.8 and disables it.
            double ratio = c/a;
            setEnabled(ratio >= .9 ? true : false);
          }
          else {
            setEnabled(true);
          }
        }
        else setEnabled(true);
        break;
      case C:
        setEnabled(true);
        break;
      case ONE:
      case THREE:
      case FIVE:
        // Allow diagonals to be subdivided by clicking on wave 1, 3 or 5
        if (wave instanceof DiagonalWaveDrawing) setEnabled(true);
        break;
    }
  }
  
}
