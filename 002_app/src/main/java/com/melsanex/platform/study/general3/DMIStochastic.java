/*
 * Computes a DMI oscillator (negative minus positive directional index, each smoothed over one
 * period), then a stochastic of that oscillator smoothed twice, plus a separate moving average of
 * a chosen price input. initialize spreads the settings over three tabs and routes the three
 * exported values to three plots: the oscillator as bars in the default plot, the stochastic in
 * the added "dmiStochPlot", and the moving average on the price plot. calculate runs per index and
 * builds a chain of stored series (PDM/NDM/TR, then DMI_OSC, FAST_K, SLOW_K, DMI_STOCH). Each
 * stage reads earlier indexes of the series before it, so bars must be calculated in ascending
 * order. Staged index thresholds hold each stage back until its input series has enough stored
 * values.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
  namespace="com.melsanex",
  id="DMI_STOCHASTIC",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_DMI_STOCHASTIC",
  desc="DESC_DMI_STOCH",
  label = "LBL_DMIST",
   helpLink="http://www.studyhelp.example/studies/dmi_stochastic.htm",
  overlay=false,
  studyOverlay=true)
public class DMIStochastic extends Study
{
  /**
   * PDM, NDM, TR, FAST_K and SLOW_K are intermediate series, stored only so that the smma, lowest,
   * highest and ma calls can read their history. Of these values, only DMI_OSC, DMI_STOCH and MA
   * are exported.
   */
  enum Values {PDM, NDM, TR, DMI_OSC, FAST_K, SLOW_K, DMI_STOCH, MA};

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("DMI_PERIOD"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("DMI_STOCH_FAST_K_PERIOD"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("DMI_STOCH_SLOW_K_PERIOD"), 3, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period4", get("DMI_STOCH_SMOOTH_PERIOD"), 3, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("STOCHASTIC_METHOD"), Enums.MAMethod.SMA));
    // This key is spelled with a capital P, and every lookup below uses that same spelling.
    inputs.addRow(new IntegerDescriptor("Period5", get("MA_PERIOD"), 50, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method2", get("MA_METHOD"), Enums.MAMethod.SMA));
    tab.addGroup(inputs);

    //-----------------------------------------------------------------
    // Plotting settings
    //-----------------------------------------------------------------
    SettingTab colorTab = new SettingTab(get("COLORS"));
    sd.addTab(colorTab);
    SettingGroup colors = new SettingGroup(get("DMI_OSCILLATOR_PATH_AND_INDICATOR"));
    colors.addRow(new PathDescriptor("dmiOscPath", get("DMI_OSCILLATOR_PATH"), defaults.getBlue(), 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("dmiOscInd", get("DMI_OSCILLATOR_INDICATOR"), defaults.getBlue(), Color.WHITE, false, true, true));
    colorTab.addGroup(colors);

    colors = new SettingGroup(get("DMI_STOCHASTIC_PATH_AND_INDICATOR"));
    colors.addRow(new PathDescriptor("dmiStochPath", get("DMI_STOCHASTIC_PATH"), defaults.getBlue(), 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("dmiStochInd", get("DMI_STOCHASTIC_INDICATOR"), defaults.getBlue(), Color.WHITE, false, true, true));
    colorTab.addGroup(colors);

    colors = new SettingGroup(get("MA_PATH_AND_INDICATOR"));
    colors.addRow(new PathDescriptor("maPath", get("MA_PATH"), defaults.getBlue(), 1.0f, null, true, true, true));
    colors.addRow(new IndicatorDescriptor("maInd", get("MA_INDICATOR"), defaults.getBlue(), Color.WHITE, false, true, true));
    colorTab.addGroup(colors);

    colors = new SettingGroup(get("DMI_OSC_BAR_COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getBlue()));
    colors.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    colorTab.addGroup(colors);

    //--------------------------------------------------------------
    // Guide Settings
    //--------------------------------------------------------------
    SettingTab guideTab = new SettingTab(get("GUIDES"));
    sd.addTab(guideTab);
    SettingGroup guides = new SettingGroup(get("DMI_OSCILLATOR_GUIDES"));
    // The middle oscillator guide also acts as the up/down threshold for bar colouring in
    // calculate, so changing its value changes the bar colours.
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("DMI_OSC_TOP_GUIDE"), 20, 0,999, 1, true);
    gd.setLineColor(defaults.getRed());
    guides.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("DMI_OSC_MIDDLE_GUIDE"), 0, -999, 999, 1, true);
    gd.setDash(new float[]{3,3});
    guides.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("DMI_OSC_BOTTOM_GUIDE"), -20, -999, 0, 1, true);
    gd.setLineColor(defaults.getGreen());
    guides.addRow(gd);
    guideTab.addGroup(guides);

    guides = new SettingGroup(get("DMI_STOCHASTIC_GUIDES"));
    // These guides allow a range of 0 to 999.1 in steps of 0.1, while fast K itself spans 0 to 100
    // over its window.
    gd = new GuideDescriptor("dmiStochTopG", get("DMI_STOCH_TOP_GUIDE"), 90, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getRed());
    guides.addRow(gd);
    gd = new GuideDescriptor("dmiStochMidG", get("DMI_STOCH_MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
    gd.setDash(new float[]{3,3});
    guides.addRow(gd);
    gd = new GuideDescriptor("dmiStochBottG", get("DMI_STOCH_BOTTOM_GUIDE"), 10, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getGreen());
    guides.addRow(gd);
    guideTab.addGroup(guides);

    // Exported values
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.exportValue(new ValueDescriptor(Values.DMI_OSC, get("DMI_OSC"), "input", "period"));
    desc.exportValue(new ValueDescriptor(Values.DMI_STOCH, get("DMI_STOCH"), "period2", "period3", "period4", "method"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "Period5", "method2"));
    desc.getPricePlot().setLabelSettings("input", "Period5");
    desc.getPricePlot().setLabelPrefix(get("MA"));
    desc.getPricePlot().declarePath(Values.MA, "maPath");
    desc.getPricePlot().declareIndicator(Values.MA, "maInd");

    //--------------------------------------------------------------
    // Plotting Settings
    //--------------------------------------------------------------
    // DMI Oscillator Plot
    desc.setLabelSettings("input", "period");
    desc.setLabelPrefix(get("DMI_OSC"));
    desc.setTabName(get("DMI_OSC"));
    desc.declarePath(Values.DMI_OSC, "dmiOscPath");
    // The oscillator is drawn as bars as well as a path, and calculate colours each bar
    // individually.
    desc.declareBars(Values.DMI_OSC);
    desc.declareIndicator(Values.DMI_OSC, "dmiOscInd");
    desc.getDefaultPlot().declareGuide("topGuide");
    desc.getDefaultPlot().declareGuide("middleGuide");
    desc.getDefaultPlot().declareGuide("bottomGuide");
    desc.setRangeKeys(Values.DMI_OSC);

    // DMI Stochastic Plot
    Plot plot = new Plot();
    desc.addPlot("dmiStochPlot", plot);
    plot.setLabelSettings("input", "period2", "period3", "period4");
    plot.setLabelPrefix(get("DMI_STOCH"));
    plot.setTabName(get("DMI_STOCH"));
    plot.declarePath(Values.DMI_STOCH, "dmiStochPath");
    plot.declareIndicator(Values.DMI_STOCH, "dmiStochInd");
    plot.declareGuide("dmiStochTopG");
    plot.declareGuide("dmiStochMidG");
    plot.declareGuide("dmiStochBottG");
    plot.setRangeKeys(Values.DMI_STOCH);


    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    int period0 = getSettings().getInteger("period");
    int period1 = getSettings().getInteger("period2");
    int period2 = getSettings().getInteger("period3");
    int period3 = getSettings().getInteger("period4");
    int period4 = getSettings().getInteger("Period5");
    // The result is the largest of the five periods: 50 with the defaults of 10, 10, 3, 3 and 50.
    // The later stages of calculate need more bars than this, and with the defaults the stochastic
    // first appears at index 50+10+3+3 = 66.
    int min = Math.max(period0, period1);
    min = Math.max(min, period2);
    min = Math.max(min, period3);
    min = Math.max(min, period4);
    setMinBars(min);
  }

  protected void calculate(int index, DataContext ctx) {
    int per1 = getSettings().getInteger("period");
    if (index < per1) return;
    int per2 = getSettings().getInteger("period2");
    int per3 = getSettings().getInteger("period3");
    int per4 = getSettings().getInteger("period4");
    int per5 = getSettings().getInteger("Period5");
    int min = Math.max(per1, per2);
    min = Math.max(min, per3);
    min = Math.max(min, per4);
    min = Math.max(min, per5);
    // Even the oscillator, which needs only per1, waits until index reaches the largest period.
    if (index < min) return;

    Object input = getSettings().getInput("input");
    Enums.MAMethod ma1 = getSettings().getMAMethod("method");
    Enums.MAMethod ma2 = getSettings().getMAMethod("method2");
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");

    DataSeries series = ctx.getDataSeries();
    // dmi osc
    Float pdm = series.getPositiveDM(index);
    Float ndm = series.getNegativeDM(index);
    Float tr = series.getTrueRange(index);
    if (pdm == null || ndm == null || tr == null) return;
    series.setFloat(index, Values.PDM, pdm);
    series.setFloat(index, Values.NDM, ndm);
    series.setFloat(index, Values.TR, tr);
    Double spdm = series.smma(index, per1, Values.PDM);
    Double sndm = series.smma(index, per1, Values.NDM);
    Double sTr = series.smma(index, per1, Values.TR);
    if (spdm == null || sndm == null || sTr == null) return;
    // Example: spdm 2, sndm 3 and sTr 10 give pdi 20, ndi 30 and an oscillator of 10. The
    // oscillator is positive when negative movement dominates.
    double pdi = (spdm / sTr) * 100.0;
    double ndi = (sndm / sTr) * 100.0;
    double oscillator = ndi - pdi;
    series.setDouble(index, Values.DMI_OSC, oscillator);

    // Oscillator values are stored from index min onward, so waiting another per2 bars gives the
    // lowest/highest window a full set of values (from index 60 with the defaults).
    if (index < min + per2) return;
    // color for oscillator
    GuideInfo guide = getSettings().getGuide("middleGuide");
    // A value above the middle guide (default 0) gets upColor; a value equal to or below it gets
    // downColor.
    if (oscillator > guide.getValue()) series.setBarColor(index, Values.DMI_OSC, upColor);
    else series.setBarColor(index, Values.DMI_OSC, downColor);

    // dmi stochastic
    double lowest = series.lowest(index, per2, Values.DMI_OSC);
    double hh = series.highest(index, per2, Values.DMI_OSC) - lowest;
    double fastK = 100.0 * ((oscillator - lowest) / hh);
    series.setDouble(index, Values.FAST_K, fastK);

    // Slow K averages per3 fast K values, so it waits for per3 more bars after fast K starts.
    if (index < min + per2+ per3) return;
    // apply moving average to obtain the slow k
    Double slowK = series.ma(ma1, index, per3, Values.FAST_K);
    if (slowK == null) return;
    series.setDouble(index, Values.SLOW_K, slowK);

    if (index < min + per2 + per3 + per4) return;
    // apply moving average to further smooth it
    Double dmiStoch = series.ma(ma1, index, per4, Values.SLOW_K);
    if (dmiStoch == null) return;
    series.setDouble(index, Values.DMI_STOCH, dmiStoch);

    // plot the price bar MA
    Double ma = series.ma(ma2, index, per5, input);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    series.setComplete(index);
  }
}
