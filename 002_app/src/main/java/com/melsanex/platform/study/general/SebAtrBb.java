/*
 * Computes, for each bar, the average true range over "period2" divided by the gap between the
 * first two values returned by IndicatorMath.bollingerBands over "period". That ratio is stored
 * under ART_DEV. initialize builds two settings tabs and a runtime descriptor that exports, draws
 * and ranges ART_DEV through the "line" path and the "ind" indicator. onLoad and calculate read
 * the same setting keys, so any renamed key must be changed in all three methods. Bars before the
 * larger of the two periods are skipped and never marked complete.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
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

/**
 * This study displays standard error as a function of the average true range
 * and bollinger bands
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SAB",
  rb="com.melsanex.platform.study.nls.strings2",
  desc="DESC_SAB",
  label="LBL_SAB",
  name="NAME_BOLLINGER_BANDS_ATR",
  helpLink="http://www.charting.example/studies/standerror_avtruerange_bb.htm",
  overlay=false,
  studyOverlay=true
)
public class SebAtrBb extends Study {
  /**
   * ART_DEV is the only value key: calculate writes it, and the runtime descriptor exports, draws,
   * labels and ranges it.
   */
  enum Values {ART_DEV}

  @Override
  public void initialize(Defaults defaults) {

    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The keys "period", "period2" and "StdDev" must match the getSettings lookups in onLoad and
    // calculate, or those reads will not find these settings.
    grp.addRow(new IntegerDescriptor("period", get("BB_PERIOD"), 21, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 55, 1, 999, 1));
    grp.addRow(new DoubleDescriptor("StdDev", get("STD_DEV"), 2.0, 0.1, 999.1, 0.1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH"));
    // The key "line" is also used by the topFill shade and by declarePath below, so all three must
    // stay in step.
    grp.addRow(new PathDescriptor("line", get("LBL_SAB"), defaults.getLineColor(),
                                  1f, null, true, false, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("INDICATOR"));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    var desc = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    desc.setDash(new float[] {3,3});
    grp.addRow(desc);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    tab.addGroup(grp);

    RuntimeDescriptor desc1 = new RuntimeDescriptor();
    desc1.setLabelSettings("input", "period","period2", "StdDev");
    // The exported value lists the same setting keys as the label settings, together with the
    // input key.
    desc1.exportValue(new ValueDescriptor(Values.ART_DEV, get("ART_STD_DEV"), "input","period", "period2", "StdDev"));
    desc1.declarePath(Values.ART_DEV, "line");
    desc1.declareIndicator(Values.ART_DEV, "ind");
    desc1.setRangeKeys(Values.ART_DEV);
    setRuntimeDescriptor(desc1);
  }

  @Override
  public void onLoad(Defaults defaults) {
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");

    // The study needs as many bars as its longer lookback. With the defaults of 21 and 55, that is
    // 55 bars, which matches the early return in calculate.
    setMinBars(Math.max(period,period2));
  }

  @Override
  protected synchronized void calculate(int index, DataContext ctx) {
    var period  = getSettings().getInteger("period");
    var period2  = getSettings().getInteger("period2");
    var stdev  = getSettings().getDouble("StdDev");
    var input  = getSettings().getInput("input");
    var series = ctx.getDataSeries();
    // With the defaults, bars 0 to 54 return here, so ART_DEV stays unset and those bars are not
    // completed.
    if (index < Math.max(period2,period)) return;
    
    // The same StdDev value is passed twice, so both bands use one width multiplier.
    double[] bandArray = IndicatorMath.bollingerBands(series, index, period, stdev, stdev, input);
    // Only the first two entries of the returned array are used. Their difference is the
    // denominator below.
    double bandDiff = bandArray[0] - bandArray[1];

    var atr = series.atr(index, period2);
    // If the two band entries are equal, Java double division gives Infinity or NaN rather than
    // throwing.
    var std_dev = atr / bandDiff;
    series.setDouble(index, Values.ART_DEV, std_dev);
    // A bar is marked complete only after its value has been stored.
    series.setComplete(index);
  }
}
