/*
 * Plots the difference of two moving averages of a chosen input, both taken with one method
 * setting, against a dashed zero line with shading above and below it. onLoad sizes the required
 * history from the longer of the two periods. Once the longer period is reached, calculate hands
 * each bar's value to IndicatorMath.maDifference and stores the result.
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
 * The difference of two moving averages of the input taken with the same method over two periods,
 * the first less the second.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MA_DIFF",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_DIFF",
    label="LBL_MA_DIFF",
    desc="DESC_MA_DIFF",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class MADifference extends Study
{
  /**
   * The single value, which is exported, drawn as a line and indicator, and used for the vertical
   * range.
   */
  public enum Values { DIFF }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // Nothing requires period to be the shorter of the two; the guards below use the larger of the
    // two either way.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 10, 1, 9999, 1), new IntegerDescriptor("period2", get("PERIOD2"), 30, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MA_DIFF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MA_DIFF"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    // Both fills are measured against 0 on the drawn line, which shades positive and negative
    // differences apart.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.DIFF, get("LBL_MA_DIFF"), "input", "method", "period", "period2"));
    desc.declarePath(Values.DIFF, "line");
    desc.declareIndicator(Values.DIFF, "ind");
    desc.setRangeKeys(Values.DIFF);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the longer period, which is 60 bars with the defaults of 10 and 30.
    setMinBars(Math.max(getSettings().getInteger("period", 10), getSettings().getInteger("period2", 30)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period", 10), period2 = getSettings().getInteger("period2", 30);
    // Skips bars before the longer period; with 10 and 30 the first value is at index 30. Skipped
    // bars are not marked complete.
    if (index < Math.max(period, period2)) return;
    // The input and method are read here and passed to the helper with both periods; whatever the
    // helper returns is stored as the bar's value.
    series.setDouble(index, Values.DIFF, IndicatorMath.maDifference(series, index, period, period2, getSettings().getInput("input", Enums.BarInput.CLOSE), getSettings().getMAMethod("method", Enums.MAMethod.SMA)));
    series.setComplete(index);
  }
}
