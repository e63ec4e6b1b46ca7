/*
 * Cycles a BaseWave's time ratio between FOUR_VS_2 and FOUR_VS_3; other wave types are ignored.
 */
package app.wave.action;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.BaseWave;
import app.wave.ElliottWaveFigure;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class FourTimeRatioAction extends WaveRatioActionBase {
  /**
   * Filled once in the static block and shared by every instance; its order is the order handed to
   * cycleTimeRatio.
   */
  private static List ratios;

  public FourTimeRatioAction(JComponent object) {
    super(object,ChartActions.TIME_RATIO_FOUR_VS_2_ALT);
  }

  static {
    FourTimeRatioAction.ratios =new ArrayList();
    FourTimeRatioAction.ratios.add(Enums.TimeRatio.FOUR_VS_2);
    FourTimeRatioAction.ratios.add(Enums.TimeRatio.FOUR_VS_3);
  }

  @Override
  protected final void processItem(final InteractiveItem item) {
    final ElliottWaveFigure wave = (ElliottWaveFigure)item;
    // The cast above accepts any ElliottWaveFigure; only BaseWave instances go on.
    if (!(wave instanceof BaseWave)) {
      return;
    }
    cycleTimeRatio(FourTimeRatioAction.ratios, wave);
  }
}
