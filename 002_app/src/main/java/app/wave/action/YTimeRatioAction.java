/*
 * Cycles a combination wave's time ratio between Y_VS_W and Y_VS_X; other wave types are ignored.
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

public final class YTimeRatioAction extends WaveRatioActionBase {
  /**
   * Filled once in the static block and shared by every instance, in the order handed to
   * cycleTimeRatio.
   */
  private static List ratios;

  public YTimeRatioAction(JComponent object) {
    super(object,ChartActions.TIME_RATIO_Y_VS_W);
  }

  static {
    YTimeRatioAction.ratios =new ArrayList();
    YTimeRatioAction.ratios.add(Enums.TimeRatio.Y_VS_W);
    YTimeRatioAction.ratios.add(Enums.TimeRatio.Y_VS_X);
  }

  @Override
  protected final void processItem(final InteractiveItem item) {
    final ElliottWaveFigure wave = (ElliottWaveFigure)item;
    // Only CombinationWave figures pass this check.
    if (!(wave instanceof CombinationWave)) {
      return;
    }
    cycleTimeRatio(YTimeRatioAction.ratios, wave);
  }
}
