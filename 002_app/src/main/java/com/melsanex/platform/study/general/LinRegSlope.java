/*
 * Computes a linear regression slope for each bar and plots it as a line, with a zero guide and
 * shading between the guide and the line. initialize builds the settings tabs and declares the one
 * exported value. onLoad sets the minimum bar count from the period. calculate runs per bar index:
 * it reads the period and input setting, calls IndicatorMath.linearRegressionForecast, and stores
 * one element of the result under Values.LRS.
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
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_LRS",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_LRS",
  name="NAME_LINEAR_REGRESSION_SLOPE",
  desc="DESC_LRS",
  helpLink="http://docs.example/studies/linear_regression_slope.htm",
  signals=false,
  overlay=false,
  studyOverlay=true)
public class LinRegSlope extends Study
{
  /**
   * LRS is the single key used for the exported value, the plotted path, the indicator and the
   * range keys.
   */
  enum Values { LRS }

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The period defaults to 21 and is limited to 1 through 999 in steps of 1.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 21, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup path = new SettingGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_LRS"), defaults.getLineColor(), 1.0f, null, true, false, true));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(path);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup fills = new SettingGroup(get("GUIDE"));
    // The shading rows below refer to this guide by its key "middleGuide" and to the path by
    // "line", so renaming either key breaks the fills.
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[] {3, 3});
    fills.addRow(gd);
    tab.addGroup(fills);

    fills = new SettingGroup(get("SHADING"));
    // Both fills fill between the guide and the line, one for values above it and one for values
    // below it, each with its own default color.
    fills.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fills.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(fills);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    // The value's label is built from the "input" and "period" settings, the same keys passed to
    // setLabelSettings.
    desc.exportValue(new ValueDescriptor(Values.LRS, get("LBL_LRS"), "input", "period"));
    desc.declarePath(Values.LRS, "line");
    desc.declareIndicator(Values.LRS, "ind");
    desc.setRangeKeys(Values.LRS);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger("period");
    // The study needs at least period bars before it produces values.
    setMinBars(period);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // With the default period of 21, indices 0 through 20 return here, so the first value is
    // written at index 21 and earlier bars get no value.
    if (index < period) return;

    DataSeries series = ctx.getDataSeries();
    // CLOSE is used if the input setting gives no value.
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double[] results = IndicatorMath.linearRegressionForecast(series, index, period, input, 0);

    // the second element of the regression result is plotted as the slope
    double value = results[1];
    series.setDouble(index, Values.LRS, value);
    // The bar is marked complete only after its value is stored, so bars skipped by the early
    // return are never marked complete.
    series.setComplete(index);
  }
}
