/*
 * Computes a momentum-of-momentum oscillator and two exponential smoothings of it. calculate
 * stores the input's change over period bars as MOM, the one-bar change of MOM as K, a period2
 * exponential average of K as FK, and a period3 exponential average of FK as FSK. FSK and FK are
 * exported and drawn, while MOM and K only feed the next stage. Each stage needs earlier bars of
 * the stage before it, and a missing piece ends the bar there without marking it complete.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Fast/Slow Kurtosis: the kurtosis is the one bar change of the momentum over the period (the
 * momentum of momentum); the fast kurtosis is its exponential average (66 bars) and the fast/slow
 * kurtosis the average of that (3 bars).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="FSK",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FSK",
    label="LBL_FSK",
    desc="DESC_FSK",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class FastSlowKurtosis extends Study
{
  /**
   * MOM and K are kept in the series only so the next stage can read or average them.
   */
  public enum Values { FSK, FK, K, MOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 3, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("FAST_PERIOD"), 66, 1, 9999, 1), new IntegerDescriptor("period3", get("SLOW_PERIOD"), 3, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_FSK"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("FK"), defaults.getRed(), 1.0f, null, false, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_FSK"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("FK"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.FSK, get("LBL_FSK"), "input", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.FK, get("FK"), "input", "period", "period2", "period3"));
    desc.declarePath(Values.FSK, "line");
    desc.declarePath(Values.FK, "line2");
    desc.declareIndicator(Values.FSK, "ind");
    desc.declareIndicator(Values.FK, "ind2");
    desc.setRangeKeys(Values.FSK, Values.FK);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The momentum period plus twice both smoothing periods: 3 + (66 + 3) * 2 = 141 bars by
    // default.
    setMinBars(getSettings().getInteger("period", 3) + (getSettings().getInteger("period2", 66) + getSettings().getInteger("period3", 3)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 3);
    // Momentum looks period bars back. With period 3 the first MOM is stored at index 3.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Missing inputs count as 0. A close of 110 now and 104 three bars back gives MOM 6.
    series.setDouble(index, Values.MOM, series.getDouble(index, input, 0) - series.getDouble(index - period, input, 0));
    Double prev = series.getDouble(index - 1, Values.MOM);
    // prev is null on the first momentum bar, at index period, so K starts one bar later.
    if (prev == null) return;
    // MOM 6 after MOM 4 gives K 2.
    series.setDouble(index, Values.K, series.getDouble(index, Values.MOM) - prev);
    // The FK average is taken over stored K values, so it can only form after enough K bars exist.
    Double fk = series.ema(index, getSettings().getInteger("period2", 66), Values.K);
    if (fk == null) return;
    series.setDouble(index, Values.FK, fk);
    // FSK smooths the stored FK values, so FK must be written for this bar first.
    Double fsk = series.ema(index, getSettings().getInteger("period3", 3), Values.FK);
    if (fsk == null) return;
    series.setDouble(index, Values.FSK, fsk);
    series.setComplete(index);
  }
}
