/*
 * Computes the same double-smoothed change ratio (SMI) as SmiErgodicIndicator, then plots its
 * difference from a moving-average signal line as colored bars. initialize declares the settings
 * and exports only SMIEO, as bars with an indicator. onLoad sets the minimum bar count. calculate
 * fills the intermediate series stage by stage, then colors each finished bar by comparing it with
 * the middle guide. The series is the only state carried between bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(namespace = "com.melsanex", id = "ID_SMIEO", rb = "com.melsanex.platform.study.nls.strings2", name = "NAME_SMI_ERGODIC_OSCILLATOR", label = "SMIEO", desc = "DESC_SMIEO", overlay = false, signals = false, helpLink = "http://help.example/studies/smi_ergodic_oscillator.htm", studyOverlay = true) public class SmiErgodicOscillator extends Study
{
  /**
   * The first five entries are intermediate series that later moving averages read back; only
   * SMIEO is exported, drawn and used for the range.
   */
  enum Values
  {
    CHANGE, ABS_CHANGE, TEMP_CHANGE, TEMP_ABS_CHANGE, SMI, SMIEO
  };

  @Override public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), MAMethod.EMA));
    // The long period drives the first smoothing, the short period the second, and the signal
    // period the average of SMI.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("LONG_PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("SHORT_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("SIGNAL_PERIOD"), 5, 1, 999, 1));
    tab.addGroup(inputs);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup colors = new SettingGroup(get("COLORS"));
    // upColor is used when SMIEO is above the middle guide, and downColor otherwise, including
    // when they are equal.
    colors.addRow(new ColorDescriptor(Inputs.UP_COLOR, get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor(Inputs.DOWN_COLOR, get("LBL_DOWN_COLOR"), defaults.getRed()));
    tab.addGroup(colors);

    SettingGroup inds = new SettingGroup(get("INDICATOR"));
    inds.addRow(new IndicatorDescriptor(Inputs.SMIEO_IND, get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(inds);

    SettingGroup guides = new SettingGroup(get("GUIDE"));
    // Defaults to 0 within -999.1..999.1. Besides being drawn, its value is the threshold for the
    // bar color.
    GuideDescriptor gd = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[]
    { 3, 3 });
    guides.addRow(gd);
    tab.addGroup(guides);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3);
    desc.exportValue(new ValueDescriptor(Values.SMIEO, get("LBL_SMIEO"), new String[]
    { Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3 }));
    desc.declareBars(Values.SMIEO);
    desc.declareIndicator(Values.SMIEO, Inputs.SMIEO_IND);
    desc.setRangeKeys(Values.SMIEO);
    setRuntimeDescriptor(desc);

  }

  @Override public void onLoad(Defaults defaults)
  {
    // Matches the last stage threshold in calculate; with the defaults, 20 + 5 + 5 + 1 = 31.
    int period = getSettings().getInteger(Inputs.PERIOD) + getSettings().getInteger(Inputs.PERIOD2) + getSettings().getInteger(Inputs.PERIOD3) + 1;
    setMinBars(period);
  }

  @Override protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar to take a change from.
    if (index <= 0)
      return;
    int period = getSettings().getInteger(Inputs.PERIOD);
    int period2 = getSettings().getInteger(Inputs.PERIOD2);
    int period3 = getSettings().getInteger(Inputs.PERIOD3);
    MAMethod ma = getSettings().getMAMethod(Inputs.METHOD, MAMethod.EMA);
    Object input = getSettings().getInput(Inputs.INPUT, BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double currValue = series.getDouble(index, input, 0);
    double prevValue = series.getDouble(index - 1, input, 0);
    double change = currValue - prevValue;
    double absChange = Math.abs(change);
    series.setDouble(index, Values.CHANGE, change);
    series.setDouble(index, Values.ABS_CHANGE, absChange);

    // The stages start as their source series fill. With the defaults, TEMP values start at index
    // 21, SMI at 26 and SMIEO at 31.
    if (index < period + 1)
      return;
    Double tempChange = series.ma(ma, index, period, Values.CHANGE);
    series.setDouble(index, Values.TEMP_CHANGE, tempChange);
    Double tempAbsChange = series.ma(ma, index, period, Values.ABS_CHANGE);
    series.setDouble(index, Values.TEMP_ABS_CHANGE, tempAbsChange);

    if (index < period + period2 + 1)
      return;
    Double dblChangeEMA = series.ma(ma, index, period2, Values.TEMP_CHANGE);
    Double dblAbsChangeEMA = series.ma(ma, index, period2, Values.TEMP_ABS_CHANGE);

    // Stops when either average is missing or the absolute average is zero. Example: a flat input
    // gives every change 0, so SMI stays unset for that bar and the later stages are skipped.
    if (dblChangeEMA == null || dblAbsChangeEMA == null)
      return;
    if (dblAbsChangeEMA == 0)
      return;
    Double smi = dblChangeEMA / dblAbsChangeEMA;
    series.setDouble(index, Values.SMI, smi);
    
    if (index < period + period2 + period3 + 1)
      return;
    Double signal = series.ma(ma, index, period3, Values.SMI);
    if (signal == null) return;
    // SMIEO is SMI minus its signal average. Example: SMI 0.5 and signal 0.3 give 0.2, which is
    // above the default guide of 0, so the bar gets upColor.
    Double diff = smi - signal;
    series.setDouble(index, Values.SMIEO, diff);

    GuideInfo guide = getSettings().getGuide(Inputs.MIDDLE_GUIDE);
    double guideValue = guide.getValue();
    Color upColor = getSettings().getColor(Inputs.UP_COLOR);
    Color downColor = getSettings().getColor(Inputs.DOWN_COLOR);
    
    if (diff > guideValue)
      series.setBarColor(index, Values.SMIEO, upColor);
    else
      series.setBarColor(index, Values.SMIEO, downColor);

    // Only bars that reached the coloring step are marked complete.
    series.setComplete(index);
  }

  /**
   * Setting keys shared by the descriptors in initialize and the lookups in calculate.
   */
  private static class Inputs
  {
    static final String INPUT = "input";
    static final String METHOD = "method";
    static final String PERIOD = "period";
    static final String PERIOD2 = "period2";
    static final String PERIOD3 = "period3";
    static final String UP_COLOR = "upColor";
    static final String DOWN_COLOR = "downColor";
    static final String SMIEO_IND = "ind";
    static final String MIDDLE_GUIDE = "middleGuide";
  }
}
