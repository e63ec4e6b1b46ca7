package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Ehlers' instantaneous cycle period by the homodyne discriminator: the price is smoothed and
 * detrended, split into its in-phase (I) and quadrature (Q) components by the Hilbert transform, and
 * the phase change from bar to bar gives the period, limited to 6..50 bars and smoothed.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ICYCLE_PERIOD",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ICYCLE_PERIOD",
    label="LBL_ICYCLE_PERIOD",
    desc="DESC_ICYCLE_PERIOD",
    menu="MENU_JOHN_EHLERS",
    overlay=false,
    studyOverlay=true)
public class ICyclePeriod extends Study
{
  /**
   * Apart from SMOOTH_PERIOD, these keys are per-bar state: PERIOD, I2, Q2, RE, IM and
   * SMOOTH_PERIOD are read back on the next bar, and SMOOTH, DETRENDER, I1 and Q1 are read through
   * the FIR taps.
   */
  public enum Values { SMOOTH_PERIOD, PERIOD, I1, Q1, SMOOTH, DETRENDER, I2, Q2, RE, IM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ICYCLE_PERIOD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_ICYCLE_PERIOD"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.SMOOTH_PERIOD, get("LBL_ICYCLE_PERIOD"), "input"));
    desc.declarePath(Values.SMOOTH_PERIOD, "line");
    desc.declareIndicator(Values.SMOOTH_PERIOD, "ind");
    desc.setRangeKeys(Values.SMOOTH_PERIOD);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // A fixed minimum of 50 bars, independent of any setting.
    setMinBars(50);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The bar is marked complete only once hilbert reports a usable value. Bars 3 to 5 still get
    // their stages stored, but they are left incomplete.
    if (hilbert(ctx.getDataSeries(), index)) ctx.getDataSeries().setComplete(index);
  }

  /** The Hilbert transform of the FIR filter 0.0962, 0.5769, -0.5769, -0.0962 over bars 0, 2, 4, 6, scaled for the period. */
  private static double hilbertFir(DataSeries s, int i, Object key, double period)
  {
    // Missing taps read as 0 through the default. The gain grows with the last period: 0.54 at
    // period 0, 1.29 at 10 and 4.29 at 50.
    return (0.0962 * s.getDouble(i, key, 0) + 0.5769 * s.getDouble(i - 2, key, 0) - 0.5769 * s.getDouble(i - 4, key, 0) - 0.0962 * s.getDouble(i - 6, key, 0)) * (0.075 * period + 0.54);
  }

  /** Stores every stage of the bar; false before the first period (bar 6). */
  protected boolean hilbert(DataSeries s, int index)
  {
    // The smoothing below reads three bars back, so bars 0 to 2 store nothing.
    if (index < 3) return false;
    Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    // The weights 4, 3, 2 and 1 sum to 10, so the smoothed value stays on the price scale.
    s.setDouble(index, Values.SMOOTH, (4 * s.getDouble(index, input, 0) + 3 * s.getDouble(index - 1, input, 0) + 2 * s.getDouble(index - 2, input, 0) + s.getDouble(index - 3, input, 0)) / 10);
    // Defaults to 0 on the first computed bar, which also turns off the 0.67 to 1.5 limit further
    // down.
    double prevPeriod = s.getDouble(index - 1, Values.PERIOD, 0);
    s.setDouble(index, Values.DETRENDER, hilbertFir(s, index, Values.SMOOTH, prevPeriod));
    // I1 is the detrender three bars back, the middle of the seven-bar filter span, so that it
    // lines up in time with Q1.
    double q1 = hilbertFir(s, index, Values.DETRENDER, prevPeriod), i1 = s.getDouble(index - 3, Values.DETRENDER, 0);
    s.setDouble(index, Values.Q1, q1);
    s.setDouble(index, Values.I1, i1);
    // Advances the phase of I1 and Q1 by 90 degrees.
    double ji = hilbertFir(s, index, Values.I1, prevPeriod), jq = hilbertFir(s, index, Values.Q1, prevPeriod);
    // Each component is smoothed with weight 0.2 on the new value and 0.8 on the previous smoothed
    // one.
    double i2 = 0.2 * (i1 - jq) + 0.8 * s.getDouble(index - 1, Values.I2, 0), q2 = 0.2 * (q1 + ji) + 0.8 * s.getDouble(index - 1, Values.Q2, 0);
    s.setDouble(index, Values.I2, i2);
    s.setDouble(index, Values.Q2, q2);
    // I2 and Q2 have just been stored for this bar, so these reads return the previous bar's
    // values.
    double prevI2 = s.getDouble(index - 1, Values.I2, 0), prevQ2 = s.getDouble(index - 1, Values.Q2, 0);
    // Re and Im are the smoothed product of this bar's phasor with the conjugate of the last one,
    // so atan(Im / Re) is the phase advance per bar.
    double re = 0.2 * (i2 * prevI2 + q2 * prevQ2) + 0.8 * s.getDouble(index - 1, Values.RE, 0);
    double im = 0.2 * (i2 * prevQ2 - q2 * prevI2) + 0.8 * s.getDouble(index - 1, Values.IM, 0);
    s.setDouble(index, Values.RE, re);
    s.setDouble(index, Values.IM, im);
    // For example, a phase step of 36 degrees gives 360 / 36 = 10 bars. If Re or Im is exactly 0,
    // the last period is kept.
    double period = im != 0 && re != 0 ? 360 / Math.toDegrees(Math.atan(im / re)) : prevPeriod;
    // The period may change by at most a factor between 0.67 and 1.5 per bar. For example, a last
    // period of 20 keeps the new one between 13.4 and 30.
    if (prevPeriod > 0) period = Math.max(Math.min(period, 1.5 * prevPeriod), 0.67 * prevPeriod);
    period = Math.max(6, Math.min(50, period));
    // Because prevPeriod starts at 0, the period climbs in steps from the bottom. On the first bar
    // it is clamped to at least 6 and then becomes 0.2 * 6 = 1.2. On the next bar it is clamped to
    // 6 again and becomes 0.2 * 6 + 0.8 * 1.2 = 2.16.
    period = 0.2 * period + 0.8 * prevPeriod;
    s.setDouble(index, Values.PERIOD, period);
    // On the first bar there is no previous SMOOTH_PERIOD, so the default makes it equal to the
    // period itself.
    s.setDouble(index, Values.SMOOTH_PERIOD, 0.33 * period + 0.67 * s.getDouble(index - 1, Values.SMOOTH_PERIOD, period));
    return index >= 6;
  }
}
