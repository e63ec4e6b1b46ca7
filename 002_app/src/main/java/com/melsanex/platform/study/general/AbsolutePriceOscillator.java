/*
 * calculate takes two moving averages of the input with the same method, fast over period and slow
 * over period2, and stores their difference under APO once both exist. onLoad sizes the warm-up
 * from the slow period. initialize declares the settings that calculate reads back, plus the line,
 * a zero guide, and fills above and below zero.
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
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Absolute Price Oscillator: the fast moving average less the slow moving average of the input, in
 * price units.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="APO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_APO",
    label="LBL_APO",
    desc="DESC_APO",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class AbsolutePriceOscillator extends Study
{
  public enum Values { APO }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // Defaults of 10 and 20 match calculate's fallbacks; the fast period is not checked against
    // the slow one, so swapping them flips the sign of the result.
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 10, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_APO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_APO"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.APO, get("LBL_APO"), "input", "method", "period", "period2"));
    desc.declarePath(Values.APO, "line");
    desc.declareIndicator(Values.APO, "ind");
    desc.setRangeKeys(Values.APO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Asks for twice the slow period, 40 bars with the default of 20; the default method is EMA,
    // whose early values depend on where it starts.
    setMinBars(getSettings().getInteger("period2", 20) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // One method serves both averages, so changing it changes both averages together.
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Double fast = series.ma(method, index, getSettings().getInteger("period", 10), input);
    Double slow = series.ma(method, index, getSettings().getInteger("period2", 20), input);
    // If either average is missing, the bar is left empty and not marked complete.
    if (fast == null || slow == null) return;
    // With a fast average of 105.0 and a slow one of 103.5 the value is 1.5, in the input's price
    // units; it is positive while the fast average is above the slow one.
    series.setDouble(index, Values.APO, fast - slow);
    series.setComplete(index);
  }
}
