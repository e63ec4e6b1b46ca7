/*
 * Cycles a combination wave's wave ratio, not its time ratio, between Y_VS_W and Y_VS_X; other
 * wave types are ignored.
 */
package app.wave.action;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.CombinationWave;
import app.wave.ElliottWaveFigure;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class YWaveRatioAction extends WaveRatioActionBase {
  /**
   * Filled once in the static block, shared by every instance and passed to cycleWaveRatio in this
   * order.
   */
  private static List ratios;

  public YWaveRatioAction(JComponent object) {
    super(object,ChartActions.WAVE_RATIO_Y_VS_W_ALT);
  }

  static {
    YWaveRatioAction.ratios =new ArrayList();
    YWaveRatioAction.ratios.add(Enums.WaveRatio.Y_VS_W);
    YWaveRatioAction.ratios.add(Enums.WaveRatio.Y_VS_X);
  }

  @Override
  protected final void processItem(final InteractiveItem item) {
    final ElliottWaveFigure wave = (ElliottWaveFigure)item;
    if (!(wave instanceof CombinationWave)) {
      return;
    }
    cycleWaveRatio(YWaveRatioAction.ratios, wave);
  }
}
