/*
 * Computes an information ratio for a chosen bar input and draws it as a line and indicator around
 * a zero guide. initialize builds the settings and the runtime descriptor, onLoad sets the history
 * needed, and calculate runs per bar in two stages: it stores each bar's return over the period in
 * RET, then turns a window of those returns into INFO against a benchmark scaled to the period
 * length.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(namespace="com.melsanex", id="ID_INFOR", rb="com.melsanex.platform.study.nls.strings2", name="NAME_INFORMATION_RATIO", label="LBL_INFOR",
desc="DESC_INFOR", overlay=false, studyOverlay=true, signals=false, helpLink="http://www.studyhelp.example/studies/information_ratio.htm")
public class InformationRatio extends Study
{
  /**
   * Setting key for the annual benchmark return in percent; it is used when declaring the setting,
   * in labels, on the exported value and when reading it in calculate.
   */
  private static String benchmarkReturn = "Bmk";
  /**
   * INFO holds the plotted ratio; RET holds the per-bar period return that calculate reads back.
   */
  enum Values { INFO, RET };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
    inputs.addRow(new DoubleDescriptor(benchmarkReturn, get("BENCHMARK_RETURN"), 5.0, 0.0, 999.01, .01));
    tab.addGroup(inputs);

    SettingGroup pathIndicator = new SettingGroup(get("PATH_INDICATOR"));
    pathIndicator.addRow(new PathDescriptor("line", get("LBL_INFOR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    pathIndicator.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(pathIndicator);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    SettingGroup guide = new SettingGroup(get("GUIDE"));
    // Zero line that the two shadings below fill against.
    GuideDescriptor mid = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9.01, 9.01, .01, true);
    mid.setDash(new float[] { 3, 3 });
    guide.addRow(mid);
    tab.addGroup(guide);

    SettingGroup shading = new SettingGroup(get("SHADING"));
    // The fill between the line path and middleGuide, above here and below in the next row.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);

    RuntimeDescriptor desc = new RuntimeDescriptor();

    desc.setLabelSettings("input", "period", benchmarkReturn);
    desc.exportValue(new ValueDescriptor(Values.INFO, get("LBL_INFOR"), "input", "period", benchmarkReturn));
    desc.declarePath(Values.INFO, "line");
    desc.declareIndicator(Values.INFO, "ind");


    // Only INFO is given as a range key, so RET is not listed for scaling.
    desc.setRangeKeys(Values.INFO);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the period, e.g. 30 gives 60 bars, matching the two stages in calculate.
    setMinBars(getSettings().getInteger("period") << 1);
  }

  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Without a bar one period back there is no return to compute.
    if (index < period) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double benchmark = getSettings().getDouble(benchmarkReturn);
    // Percent to fraction: 5.0 becomes 0.05.
    double bmr = benchmark / 100.0;

    DataSeries series = ctx.getDataSeries();
    BarSize barSize = series.getBarSize();

    // Only linear (time based) bars are calculated
    if (barSize.getType() == Enums.BarSizeType.LINEAR)
    {
      // minutes in a 360 day year
      double years = 518400.0;
      int intraMins = barSize.getIntervalMinutes();
      // For 60-minute bars this is 518400 / 60 = 8640, so with period 30 and 5% the scaled
      // benchmark is 1.05^(30/8640) - 1, about 0.000169.
      double barsInYear = years / intraMins;

      // benchmark return scaled to the period length
      double barRet = Math.pow(1 + bmr, period / barsInYear) - 1;
    
      double val1 = series.getDouble(index, input, 0.0);
      double val2 = series.getDouble(index-period, input, 0.0);
      // Simple return across the period: a close of 110 now against 100 a period back gives 0.10.
      double ret = (val1 / val2) - 1;
      series.setDouble(index, Values.RET, ret);

      // RET is first written at index period, so waiting until twice the period keeps every bar in
      // the sma window holding a RET value.
      if (index < period << 1) return;
      
      double avg = series.sma(index, period, Values.RET);
      // Uses the first element of the array IndicatorMath returns over the same window of RET
      // values.
      double dev = IndicatorMath.upDownDeviations(series, index, period, Values.RET)[0];
      // The average return above the scaled benchmark, divided by that deviation.
      double info = (avg - barRet) / dev;
      series.setDouble(index, Values.INFO, info);
      // Only bars that reach this line are marked complete.
      series.setComplete(index);
    }
  }
}
