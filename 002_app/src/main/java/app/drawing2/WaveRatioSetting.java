package app.drawing2;

import com.melsanex.platform.common.Enums;

/** Wave-ratio setting for one Elliott wave. */
public final class WaveRatioSetting extends RatioSettings
{
  private Enums.WaveRatio waveRatio;

  public WaveRatioSetting(Enums.WaveRatio ratio, ElliottWave wave)
  {
    this.waveRatio=ratio;
    this.defaults=wave;
    visible=true;
    resetDefaults();
  }

  public final Enums.WaveRatio getWaveRatio() { return waveRatio; }

  @Override
  public final boolean isDrawable() { return true; }

  @Override
  public final Object copyValue() { return waveRatio; }
}
