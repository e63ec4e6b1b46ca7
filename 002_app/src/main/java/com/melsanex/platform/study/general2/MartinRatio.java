/*
 * Computes a Martin-style ratio from a chosen bar input. Each bar's period-long return, less a
 * safe rate compounded over the same span, is stored in percent as RET. Once enough RET values
 * exist, their simple average is divided by the ulcer index of RET to give MARTIN. initialize
 * builds the settings and binds MARTIN to the plotted path and indicator. onLoad sets the bar
 * minimum, and calculate fills the series bar by bar, but only for linear bar sizes.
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

@StudyHeader(
    namespace="com.melsanex",
    id="ID_MARTIN",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_MARTIN",
    name="NAME_MARTIN_RATIO",
    desc="DESC_MARTIN",
    helpLink="http://www.charting-docs.example/studies/martin_ratio.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class MartinRatio extends Study
{
  /**
   * The same key names the safe-return setting, the label settings and the exported value, so all
   * three refer to one setting.
   */
  static private String safeReturnKey = "Safe";

  /**
   * RET is an intermediate per-bar series that MARTIN is derived from; only MARTIN is exported,
   * plotted and used for range.
   */
  enum Values { MARTIN, RET }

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
    // Entered as a percent (default 2), then divided by 100 in calculate before use.
    inputs.addRow(new DoubleDescriptor(safeReturnKey, get("SAFE_RETURN_%"), 2, 0, 99.01, .01));
    tab.addGroup(inputs);
    
    SettingGroup paths = new SettingGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MARTIN"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(paths);
    
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup midGuide = new SettingGroup(get("GUIDE"));
    GuideDescriptor md = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.01, 9.01, 0.01, true);
    md.setDash(new float[] {3,3});
    midGuide.addRow(md);
    tab.addGroup(midGuide);

    SettingGroup shadeGroup = new SettingGroup(get("SHADING"));
    // Both shades fill between the middle guide and the MARTIN line, one where the line is above
    // the guide and one where it is below.
    shadeGroup.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shadeGroup.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shadeGroup);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", safeReturnKey);
    desc.exportValue(new ValueDescriptor(Values.MARTIN, get("LBL_MARTIN"), "input", "period", safeReturnKey));
    desc.declarePath(Values.MARTIN, "line");
    desc.declareIndicator(Values.MARTIN, "ind");
    desc.setRangeKeys(Values.MARTIN);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // RET needs period earlier bars, and MARTIN needs a further period of RET values, so with
    // period 30 the minimum is 60 bars.
    setMinBars(getSettings().getInteger("period") << 1); // For 2 * period
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Guards the lookback at index - period, which would be negative for earlier bars.
    if (index < period) return;

    Object bi = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double safeReturn = getSettings().getDouble(safeReturnKey);
    safeReturn /= 100.0;
    DataSeries series = ctx.getDataSeries();
    BarSize bs = series.getBarSize();
    if (bs.getType() == Enums.BarSizeType.LINEAR)
    {
      // safe return compounded over the period length (year taken as 518400 minutes)
      double periodRate = Math.pow(safeReturn + 1.0, (double) period / (518400 / (double) bs.getIntervalMinutes())) - 1.0;
      // For an input of 110 now and 100 a period ago, this gives 0.10; subtracting 0.00165 and
      // scaling by 100 stores about 9.835.
      double ret = (series.getDouble(index, bi, 0.0) / series.getDouble(index - period, bi, 0.0)) - 1;
      ret -= periodRate;
      ret *= 100; // convert to percent
      series.setDouble(index, Values.RET, ret);

      // Waits until RET has been filled for a full period behind this bar before averaging it.
      if (index >= period << 1)
      {
        double sma = series.sma(index, period, Values.RET);
        double ui = IndicatorMath.ulcerIndex(series, index, period, Values.RET);
        double val = sma / ui;
        series.setDouble(index, Values.MARTIN, val);
        // A bar is marked complete only after MARTIN is stored, so earlier bars are left unmarked.
        series.setComplete(index);
      }
    }
  }
}
