/*
 * Passes a fixed two-entry list of ratios to cycleWaveRatio for each item. Items that are not
 * BaseWave return unchanged.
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

/** Cycles the wave 3 ratios on impulse waves. Other figures are ignored. */
public final class WaveRatioAction extends WaveRatioActionBase
{
  /**
   * THREE_VS_1 comes before THREE_VS_2, and this list is what cycleWaveRatio steps through.
   */
  private static final List ratios = Arrays.asList(Enums.WaveRatio.THREE_VS_1, Enums.WaveRatio.THREE_VS_2);

  public WaveRatioAction(JComponent window)
  {
    super(window, ChartActions.WAVE_RATIO_THREE_VS_1_ALT);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast runs before the BaseWave check, so a non-ElliottWaveFigure item throws here.
    ElliottWaveFigure fig = (ElliottWaveFigure)item;
    if (!(fig instanceof BaseWave)) return;
    cycleWaveRatio(ratios, fig);
  }
}
