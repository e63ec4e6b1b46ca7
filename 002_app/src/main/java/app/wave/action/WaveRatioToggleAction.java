package app.wave.action;

import actions.ActionDescriptor;
import app.api.InteractiveItem;
import app.drawing2.ElliottWave;
import app.drawing2.WaveRatioSetting;
import app.wave.ElliottWaveFigure;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

/** Toggles one wave ratio, the descriptor's value, on the selected wave figures. */
public final class WaveRatioToggleAction extends WaveRatioActionBase
{
  private final Enums.WaveRatio ratio;

  public WaveRatioToggleAction(JComponent parent, ActionDescriptor action)
  {
    super(parent, action);
    ratio = (Enums.WaveRatio)action.getValue();
    setDescription(ratio.toString());
  }

  /** A ratio never shown before is created active; an existing one is switched on or off. */
  @Override
  protected final void processItem(InteractiveItem item)
  {
    ElliottWave ew = ((ElliottWaveFigure)item).getData();
    WaveRatioSetting r = ew.getWaveRatio(ratio);
    if (r == null) {
      ew.getOrCreateWaveRatio(ratio);
      setSelected(true);
      return;
    }
    r.setActive(!r.isActive());
    if (!r.isActive()) r.setDisabled(false);
    setSelected(r.isActive());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    WaveRatioSetting r = ((ElliottWaveFigure)item).getData().getWaveRatio(ratio);
    return r != null && r.isActive();
  }
}
