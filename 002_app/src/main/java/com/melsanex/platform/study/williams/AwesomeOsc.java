/*
 * Computes the Awesome Oscillator on each bar through the static ao helper and colors each bar by
 * comparing it with the value stored for the bar before. initialize declares the two periods, the
 * bar path, the two colors and a dashed zero guide. onLoad sets the bar count from the slow
 * period.
 */
package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Bill Williams' Awesome Oscillator: the 5 bar less the 34 bar simple average of the midpoint, as bars in
 * the up color when higher than the bar before and the down color when lower.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="AWESOME_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_AO",
    label="LBL_AO",
    desc="DESC_AO",
    menu="MENU_BILL_WILLIAMS",
    overlay=false,
    studyOverlay=true)
public class AwesomeOsc extends Study
{
  public enum Values { AO }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The defaults 5 and 34 are repeated in onLoad and calculate, so a change belongs in all three
    // places.
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 34, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_AO"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_AO"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("period", "period2");
    desc.exportValue(new ValueDescriptor(Values.AO, get("LBL_AO"), "period", "period2"));
    desc.declareBars(Values.AO, "bars");
    desc.declareIndicator(Values.AO, "ind");
    desc.setRangeKeys(Values.AO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the default slow period of 34 this asks for 35 bars.
    setMinBars(getSettings().getInteger("period2", 34) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ao = ao(series, index, getSettings().getInteger("period", 5), getSettings().getInteger("period2", 34));
    // Until both averages exist, nothing is stored, no color is set and the bar stays incomplete.
    if (ao == null) return;
    series.setDouble(index, Values.AO, ao);
    // The previous value falls back to the current one, so a bar with nothing stored before it
    // compares equal, and equal counts as up. For example, 0.8 after 0.5 takes the up color and
    // 0.4 after 0.5 the down color.
    series.setBarColor(index, Values.AO, getSettings().getColor(ao >= series.getDouble(index - 1, Values.AO, ao) ? "upColor" : "downColor"));
    series.setComplete(index);
  }

  /** The fast less the slow simple average of the midpoint; null before the slow period. */
  static Double ao(DataSeries series, int index, int fast, int slow)
  {
    // Both averages are taken at the same index, so the difference compares the fast and slow
    // windows on one bar.
    Double f = series.sma(index, fast, Enums.BarInput.MIDPOINT), s = series.sma(index, slow, Enums.BarInput.MIDPOINT);
    // A null from either average gives null, which calculate treats as no value yet. For example,
    // f = 10.5 and s = 10.2 give 0.3.
    return f == null || s == null ? null : f - s;
  }
}
