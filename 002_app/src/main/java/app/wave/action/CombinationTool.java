/*
 * Breaks a chart wave into a lower-degree combination wave. refresh enables the action from the
 * type of the wave point near the cursor. replaceWave builds the child through auto-labelling, or
 * a default combination if that gives nothing, and hands it to swapWave.
 */
package app.wave.action;

import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import app.wave.WaveUtils;

/**
 * Tool for decomposing a Combination wave
 */
public final class CombinationTool extends WaveTool {
  
  public CombinationTool(JComponent target) {
    super(target, ChartActions.DECOMPOSE_COMBINATION);
  }

  @Override
  protected final void replaceWave(ElliottWaveFigure parent, WavePoint p1, WavePoint p3) {
    WavePoint start = p1;
    WavePoint end = p3;
    ElliottWaveFigure wave = buildWave(Enums.Wave.COMBINATION, start, end);
    // buildWave gives null without the auto-label entitlement or when no wave fits, so a default
    // combination spanning the two point locations is created instead.
    if (wave == null) wave = WaveUtils.createCombination(parent.getGraph2(), start.getLocation(), end.getLocation());
    swapWave(parent, wave, start, end);
  }

  @Override
  public final void refresh() {
    WavePoint pt = findPointNearCursor();
    
    // The action starts disabled, so a missing point or any point type not listed below leaves it
    // off.
    setEnabled(false);
    if (pt == null) return;
    switch (pt.getType()) {
      case TWO:
      case FOUR:
      case B:
      case W:
      case X:
      case Y:
      case Z:
        setEnabled(true);
        break;
      case A:
      case C:
      case D:
      case E:
      case F:
      case G:
      case H:
      case I:
        setEnabled(pt.getWaveKind() == Enums.Wave.TRIANGLE);
        break;
    }
  }
  
}
