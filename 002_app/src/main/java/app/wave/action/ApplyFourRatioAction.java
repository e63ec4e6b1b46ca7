/*
 * Cycles an impulse wave through the two wave 4 ratios. processItem is handed an item by the base
 * class, and cycleWaveRatio steps the figure through this list.
 */
package app.wave.action;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.BaseWave;
import app.wave.ElliottWaveFigure;
import com.melsanex.platform.common.Enums;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/** Cycles the wave 4 ratios on impulse waves. Other figures are ignored. */
public final class ApplyFourRatioAction extends WaveRatioActionBase
{
  private static final List ratios = Arrays.asList(Enums.WaveRatio.FOUR_VS_2, Enums.WaveRatio.FOUR_VS_3);

  public ApplyFourRatioAction(JComponent window)
  {
    super(window, ChartActions.WAVE_RATIO_FOUR_VS_2);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    ElliottWaveFigure fig = (ElliottWaveFigure)item;
    // Figures that are not a BaseWave return here, so only impulse waves get a ratio cycled.
    if (!(fig instanceof BaseWave)) return;
    cycleWaveRatio(ratios, fig);
  }
}
