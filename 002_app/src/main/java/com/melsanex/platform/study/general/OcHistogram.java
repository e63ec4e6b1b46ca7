/*
 * Plots the gap between a moving average of one bar input and a moving average of a second input
 * as a histogram. initialize builds the settings tabs and the runtime descriptor, onLoad sets the
 * bar minimum from the longer period, and calculate runs per bar index. For each bar it writes the
 * difference under OC and colors that bar up or down against the middle guide value.
 */
package com.melsanex.platform.study.general;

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
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_OCHG",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_OC_HISTOGRAM",
  label="LBL_OCHG",
  desc="DESC_OCHG",
  helpLink="http://www.charting.example/studies/oc_histogram.htm",
  signals=false, overlay=false, studyOverlay=true)
public class OcHistogram extends Study
{
  /**
   * OC is the only series key: the runtime descriptor exports it, draws it as bars, shows it as an
   * indicator and uses it for the range, and calculate writes it.
   */
  enum Values { OC };

  @Override
  public void initialize(Defaults defaults)
  {
    // The settings descriptor is handed to the study once its first tab exists; later tabs and
    // groups are attached to these same objects.
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var sgp = new SettingGroup(get("INPUTS"));
    sgp.addRow(new InputDescriptor("input", get("INPUT1"), Enums.BarInput.CLOSE));
    sgp.addRow(new InputDescriptor("input2", get("INPUT2"), Enums.BarInput.OPEN));
    sgp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // Both periods default to 10 and are limited to 1 through 999; onLoad and calculate read them
    // by these keys.
    sgp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 10, 1, 999, 1));
    sgp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 10, 1, 999, 1));
    tab.addGroup(sgp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    sgp = new SettingGroup(get("COLORS"));
    sgp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    sgp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    sgp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(sgp);

    sgp = new SettingGroup(get("GUIDE"));
    // The middle guide defaults to 0 and can range from -999.1 to 999.1; calculate compares each
    // OC value against it to pick the bar color.
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[] {3, 3});
    sgp.addRow(gd);
    tab.addGroup(sgp);

    // Runtime Settings
    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "input2", "method", "period", "period2");
    // The exported value carries the same five setting keys as the label, so both reflect the
    // current inputs, method and periods.
    desc.exportValue(new ValueDescriptor(Values.OC, get("LBL_OCHG"), "input", "input2", "method", "period", "period2"));
    // OC is declared as bars, and calculate sets the color of each bar separately.
    desc.declareBars(Values.OC, null);
    desc.declareIndicator(Values.OC, "ind");
    desc.setRangeKeys(Values.OC);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum is the larger period, which matches the early return in calculate; for example,
    // periods 10 and 20 give 20 bars.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Bars before the longer period get no value and are not marked complete.
    if (index < Math.max(period, period2)) return;

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Object input2 = getSettings().getInput("input2", Enums.BarInput.OPEN);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);

    DataSeries series = ctx.getDataSeries();
    Double ema = series.ma(method, index, period, input);
    Double ema2 = series.ma(method, index, period2, input2);
    // If either average is unavailable, the bar keeps no OC value and is left incomplete.
    if (ema == null || ema2 == null) return;

    // Example: averages of 105.2 and 104.7 give an OC of 0.5.
    Double oc = ema - ema2;
    series.setDouble(index, Values.OC, oc);

    GuideInfo middleGuide = getSettings().getGuide("middleGuide");
    double mid = middleGuide.getValue();
    Color up = getSettings().getColor("upColor");
    Color down = getSettings().getColor("downColor");
    // The test is strict, so a value equal to the guide uses the down color; with the guide at 0,
    // 0.5 is up and 0 is down.
    if (oc > mid)
      series.setBarColor(index, Values.OC, up);
    else
      series.setBarColor(index, Values.OC, down);
    // The bar is marked complete only after both its value and its color are set.
    series.setComplete(index);
  }
}
