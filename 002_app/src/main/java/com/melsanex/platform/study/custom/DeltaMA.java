/*
 * Plots, as coloured bars, how far a moving average of the chosen input has moved over a look-back
 * of period2 bars. calculate stores the average in the helper value MA on each bar where it can be
 * computed. It then subtracts the MA stored period2 bars earlier and colours the bar by the sign
 * of the change. A bar whose own average, or whose look-back bar's stored MA, is missing gets no
 * DELTA.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The change of a moving average: the average of the input less the same average the chosen number of
 * bars before, as bars. Above zero the average is rising.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="DELTA_MA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DELTA_MA",
    label="LBL_DELTA_MA",
    desc="DESC_DELTA_MA",
    menu="MENU_CUSTOM",
    overlay=false,
    studyOverlay=true)
public class DeltaMA extends Study
{
  /**
   * DELTA is the plotted bar value. MA holds each bar's average so that later bars can read it
   * back by index.
   */
  public enum Values { DELTA, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // period2 is the look-back in bars, at least 1.
    inputs.addRow(new IntegerDescriptor("period2", get("LOOKBACK"), 1, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_DELTA_MA"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_DELTA_MA"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.DELTA, get("LBL_DELTA_MA"), "input", "method", "period", "period2"));
    desc.declareBars(Values.DELTA, "bars");
    desc.declareIndicator(Values.DELTA, "ind");
    desc.setRangeKeys(Values.DELTA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This is twice the period plus the look-back, for example 41 for 20 and 1.
    setMinBars(getSettings().getInteger("period", 20) * 2 + getSettings().getInteger("period2", 1));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), getSettings().getInput("input", Enums.BarInput.CLOSE));
    // Without an average there is nothing to store or compare, so the bar stays empty and is not
    // marked complete.
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    // If the bar period2 back has no stored MA, prev is null and this bar gets no DELTA.
    Double prev = series.getDouble(index - getSettings().getInteger("period2", 1), Values.MA);
    if (prev == null) return;
    // For example, an MA of 101.5 now and 101.2 one bar back gives a DELTA of 0.3, coloured with
    // upColor.
    series.setDouble(index, Values.DELTA, ma - prev);
    // The test is >=, so an unchanged average is coloured as up.
    series.setBarColor(index, Values.DELTA, getSettings().getColor(ma >= prev ? "upColor" : "downColor"));
    series.setComplete(index);
  }
}
