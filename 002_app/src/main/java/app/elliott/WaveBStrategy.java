/*
 * Prices a manual-entry strategy from the first points of an Elliott wave figure. Four overrides
 * supply the default stop, entry and two exit ratios. Two more turn a ratio into a rounded price:
 * the entry retraces from the second point, and each exit projects the first leg from the third
 * point.
 */
package app.elliott;

import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
  namespace="com.melsanex",
  id="WAVE_B_STRATEGY",
  rb="com.melsanex.platform.study.nls.strings",
  name="TITLE_WAVE_B_STRATEGY",
  desc="DESC_WAVE_B_STRATEGY",
  overlay=true,
  strategy=true,
  autoEntry=false,
  manualEntry=true,
  supportsLongShort=false,
  supportsStopPL=true,
  supportsUnrealizedPL=true,
  supportsRealizedPL=true,
  supportsTotalPL=true,
  supportsTargetPL=true,
  supportsRiskRatio=true,
  showTradeOptions=false,
  requiresBarUpdates=true)
public class WaveBStrategy extends ScaledEntryStrategy {
  @Override
  protected final double defaultStopRatio() {
    return 90.0;
  }

  @Override
  protected final double defaultEntryRatio() {
    return 61.8;
  }

  @Override
  protected final double defaultExitRatio1() {
    return 100.0;
  }

  @Override
  protected final double defaultExitRatio2() {
    return 127.2;
  }

  /**
   * Scales the first leg (start point to waves index 1) by ratio and steps back from the second
   * point against the leg's direction. For example, start 100, second 110 and ratio 0.5 give diff
   * 5 and entry 105. The rounded price then passes through keepAwayFromMarket along with the
   * direction.
   */
  @Override
  protected final float entryPriceAt(OrderContext ctx, double ratio) {
    Instrument instr = ctx.getInstrument();
    ElliottWaveFigure fig = getStrategyData(ctx);
    WavePoint wp1 = fig.getStartWave();
    WavePoint wp2 = fig.getWaves().get(1);
    double diff = Math.abs(wp2.getPrice() - wp1.getPrice());
    boolean isUp = (wp2.getPrice() > wp1.getPrice());
    diff *= ratio;
    float entry = (float)(isUp?wp2.getPrice()-diff:wp2.getPrice()+diff);
    return keepAwayFromMarket(instr, isUp, instr.round(entry));
  }
  
  /**
   * Uses the same leg size, added from the third point in the leg's direction. Start 100, second
   * 110, third 104 and ratio 1.0 give exit 114. getWaves() must hold an index 2.
   */
  @Override
  protected final float exitPriceAt(OrderContext ctx, double ratio) {
    Instrument instr = ctx.getInstrument();
    ElliottWaveFigure fig = getStrategyData(ctx);
    WavePoint wp1 = fig.getStartWave();
    WavePoint wp2 = fig.getWaves().get(1);
    WavePoint wp3 = fig.getWaves().get(2);
    double diff = Math.abs(wp2.getPrice() - wp1.getPrice());
    boolean isUp = (wp2.getPrice() > wp1.getPrice());
    diff *= ratio;
    float exit = (float)(isUp?wp3.getPrice()+diff:wp3.getPrice()-diff);
    return instr.round(exit);
  }
}
