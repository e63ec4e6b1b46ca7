/*
 * Computes a detrended synthetic price from the midpoint of the two-bar high and low range,
 * smoothed by two exponential averages; DSNP is their difference. initialize declares one period
 * setting, the DSNP path and indicator, fills above and below zero, and a dashed zero line. onLoad
 * sets the minimum bars to period. calculate runs per bar and stores EMA1 and EMA2 in the series,
 * reading the previous bar's values for its recursion, so bar index-1 must already be calculated
 * for the averages to carry forward.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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

//@formatter:off
@StudyHeader(
  namespace="com.melsanex", 
  id="ID_DSNP", 
  rb="com.melsanex.platform.study.nls.strings2", 
  name="NAME_DETRENDED_SYNTHETIC_PRICE",
  label="LBL_DSNP",
  desc="DESC_DSNP",
  menu="MENU_BILL_MARS",
  helpLink="http://help.example/studies/detrended_synthetic_price.htm",
  overlay=false,
  signals=false,
  studyOverlay=true)
//@formatter:on
public class DetrendedSynPrice extends Study
{
  /**
   * EMA1 and EMA2 are stored per bar only as recursion state; just DSNP is exported and drawn.
   */
  enum Values { DSNP, EMA1, EMA2 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    var grp = new SettingGroup(get("INPUT"));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_DSNP"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Both fills use the constant 0 as their boundary, matching the dashed horizontal line added
    // at 0 below.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    // Label settings are the setting IDs whose values should be included in the study label.
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.DSNP, get("DSNP"), "period"));
    desc.declarePath(Values.DSNP, "line");
    desc.declareIndicator(Values.DSNP, "ind");
    desc.setRangeKeys(Values.DSNP);
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3,3}));
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    int period = settings.getInteger("period");
    setMinBars(period);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 is skipped because every step reads the previous bar.
    if (index <= 0) return;
    var settings = getSettings();
    int period = settings.getInteger("period");

    DataSeries series = ctx.getDataSeries();
    double high = series.getDouble(index, Enums.BarInput.HIGH, 0);
    double low = series.getDouble(index, Enums.BarInput.LOW, 0);
    double lastHigh = series.getDouble(index-1, Enums.BarInput.HIGH, 0);
    double lastLow = series.getDouble(index-1, Enums.BarInput.LOW, 0);
    // Using the higher high and lower low of the current and previous bars widens the range; for
    // example, a high of 10 after a high of 11 uses 11.
    if (lastHigh > high) high = lastHigh;
    if (lastLow < low) low = lastLow;

    double hml = (high + low) /2;

    double alpha = 0.67;
    // For periods 1 and 2 alpha stays fixed at 0.67. For period 14 it is 2/15, about 0.133, which
    // makes EMA2's factor about 0.067.
    if (period > 2) alpha = 2.0 / (period + 1);

    // DSNP = EMA1 - EMA2, where EMA2 uses half the smoothing factor of EMA1

    double ema1 = alpha * hml + (1 - alpha) * series.getDouble(index-1, Values.EMA1, hml);
    series.setDouble(index, Values.EMA1, ema1);

    // As with EMA1, an unset previous value defaults to hml. On index 1 both averages therefore
    // equal hml, and DSNP starts at 0.
    double ema2 = (alpha/2) * hml + (1 - (alpha/2)) * series.getDouble(index-1, Values.EMA2, hml);
    series.setDouble(index, Values.EMA2, ema2);
    // DSNP is positive when the faster EMA1 is above the slower EMA2, meaning the midpoint is
    // rising faster than its longer trend.
    series.setDouble(index, Values.DSNP, ema1 - ema2);
    series.setComplete(index);
  }

}
