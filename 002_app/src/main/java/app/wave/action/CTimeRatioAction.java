/*
 * Cycles a correction wave's time ratio through one of two lists, chosen by whether the correction
 * is flat; any other wave type is left unchanged.
 */
package app.wave.action;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.CorrectionWave;
import app.wave.ElliottWaveFigure;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class CTimeRatioAction extends WaveRatioActionBase {
  /**
   * Built once in the static block and shared by every instance; the order given is the order
   * passed to cycleTimeRatio, and C_VS_A_B ends both lists.
   */
  private static List zigZagRatios;
  private static List flatRatios;

  public CTimeRatioAction(JComponent object) {
    super(object,ChartActions.TIME_RATIO_C_VS_A_ZIG_ZAG_ALT);
  }

  static {
    CTimeRatioAction.zigZagRatios =new ArrayList();
    CTimeRatioAction.zigZagRatios.add(Enums.TimeRatio.C_VS_A_ZIG_ZAG);
    CTimeRatioAction.zigZagRatios.add(Enums.TimeRatio.C_VS_B_ZIG_ZAG);
    CTimeRatioAction.zigZagRatios.add(Enums.TimeRatio.C_VS_A_B);
    CTimeRatioAction.flatRatios =new ArrayList();
    CTimeRatioAction.flatRatios.add(Enums.TimeRatio.C_VS_A_FLAT);
    CTimeRatioAction.flatRatios.add(Enums.TimeRatio.C_VS_B_FLAT);
    CTimeRatioAction.flatRatios.add(Enums.TimeRatio.C_VS_A_B);
  }

  @Override
  protected final void processItem(final InteractiveItem item) {
    final ElliottWaveFigure wave = (ElliottWaveFigure)item;
    if (!(wave instanceof CorrectionWave)) {
      return;
    }
    final CorrectionWave correction = (CorrectionWave)wave;
    // Flat corrections use C_VS_A_FLAT and C_VS_B_FLAT, all others the zig-zag ratios.
    if (correction.isFlat()) {
      cycleTimeRatio(CTimeRatioAction.flatRatios, wave);
    }
    else {
      cycleTimeRatio(CTimeRatioAction.zigZagRatios, wave);
    }
  }
}
