/*
 * Computes the acceleration oscillator in two stages per bar. The Awesome Oscillator value from
 * AwesomeOsc.ao is stored under AO, then its simple average over period3 is subtracted to give AC,
 * which is drawn as bars. Each AC bar is coloured by comparing it with the previous AC, so the
 * colours rely on bars being calculated in order.
 */
package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Bill Williams' Acceleration/Deceleration Oscillator: the Awesome Oscillator less its 5 bar simple
 * average, as bars in the up color when higher than the bar before and the down color when lower.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ACCEL_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_AC",
    label="LBL_AC",
    desc="DESC_AC",
    menu="MENU_BILL_WILLIAMS",
    overlay=false,
    studyOverlay=true)
public class AccelerationOsc extends Study
{
  /**
   * AO is kept per bar only as the input to the average; AC is the exported and drawn value.
   */
  public enum Values { AC, AO }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 34, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SMOOTH_PERIOD"), 5, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_AC"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_AC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.AC, get("LBL_AC"), "period", "period2", "period3"));
    desc.declareBars(Values.AC, "bars");
    desc.declareIndicator(Values.AC, "ind");
    desc.setRangeKeys(Values.AC);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Requests period2 plus period3 bars, 39 with the defaults, matching the guard in calculate.
    setMinBars(getSettings().getInteger("period2", 34) + getSettings().getInteger("period3", 5));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ao = AwesomeOsc.ao(series, index, getSettings().getInteger("period", 5), getSettings().getInteger("period2", 34));
    // Without an AO value there is nothing to store or average.
    if (ao == null) return;
    series.setDouble(index, Values.AO, ao);
    int period3 = getSettings().getInteger("period3", 5);
    Double ma = series.sma(index, period3, Values.AO);
    // AC waits for the average and also for index to reach period2 + period3, 39 by default, even
    // if an average of AO exists earlier.
    if (ma == null || index < getSettings().getInteger("period2", 34) + period3) return;
    double ac = ao - ma;
    series.setDouble(index, Values.AC, ac);
    // The up colour applies when AC is at or above the previous AC and the down colour when it is
    // below, so 0.12 after 0.10 is up. With no previous AC the fallback is AC itself, so the first
    // bar is coloured up.
    series.setBarColor(index, Values.AC, getSettings().getColor(ac >= series.getDouble(index - 1, Values.AC, ac) ? "upColor" : "downColor"));
    series.setComplete(index);
  }
}
