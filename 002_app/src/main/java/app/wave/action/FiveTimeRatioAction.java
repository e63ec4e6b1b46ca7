/*
 * Cycles a BaseWave's time ratio through the three wave-five ratios in the static list; other wave
 * types are ignored.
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

public final class FiveTimeRatioAction extends WaveRatioActionBase {
  /**
   * Filled once in the static block, shared by every instance and passed to cycleTimeRatio in the
   * order FIVE_VS_1, FIVE_VS_3, FIVE_VS_ALL.
   */
  private static List ratios;

  public FiveTimeRatioAction(JComponent object) {
    super(object,ChartActions.TIME_RATIO_FIVE_VS_1_ALT);
  }

  static {
    FiveTimeRatioAction.ratios =new ArrayList();
    FiveTimeRatioAction.ratios.add(Enums.TimeRatio.FIVE_VS_1);
    FiveTimeRatioAction.ratios.add(Enums.TimeRatio.FIVE_VS_3);
    FiveTimeRatioAction.ratios.add(Enums.TimeRatio.FIVE_VS_ALL);
  }

  @Override
  protected final void processItem(final InteractiveItem item) {
    final ElliottWaveFigure wave = (ElliottWaveFigure)item;
    if (!(wave instanceof BaseWave)) {
      return;
    }
    cycleTimeRatio(FiveTimeRatioAction.ratios, wave);
  }
}
