/*
 * Plots the change of a chosen input over a set number of bars against a dashed zero line, shading
 * rises above the line and falls below it. onLoad requests one bar more than the period. calculate
 * subtracts the input from period bars back from the current input once that bar exists, and it
 * marks only those bars complete.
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
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Momentum: the input less the input of period bars before.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MOMENTUM",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOMENTUM",
    label="LBL_MOMENTUM",
    desc="DESC_MOMENTUM",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class Momentum extends Study
{
  /**
   * The single value, which is exported, drawn as a line and indicator, and used for the vertical
   * range.
   */
  public enum Values { MOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MOMENTUM"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MOMENTUM"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.MOM, get("LBL_MOMENTUM"), "input", "period"));
    desc.declarePath(Values.MOM, "line");
    desc.declareIndicator(Values.MOM, "ind");
    desc.setRangeKeys(Values.MOM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The first value needs the bar that lies a full period back, so this requires period + 1
    // bars: 11 with the default of 10.
    setMinBars(getSettings().getInteger("period", 10) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 10);
    // Bars before index period have no bar that far back, so they are left unset and are not
    // marked complete.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Example with period 10: a close of 105 now and 100 ten bars earlier stores 5, and a fall to
    // 95 would store -5.
    series.setDouble(index, Values.MOM, series.getDouble(index, input, 0) - series.getDouble(index - period, input, 0));
    series.setComplete(index);
  }
}
