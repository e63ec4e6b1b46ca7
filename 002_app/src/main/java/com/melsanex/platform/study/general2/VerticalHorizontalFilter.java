/*
 * Computes, for each bar, the spread between the highest and lowest chosen input value over the
 * last period bars, divided by the sum of absolute bar-to-bar changes leading into and across
 * those bars. initialize builds the settings (input, period, line, indicator, a middle guide and
 * fills above and below it) and ties the computed value to the line and indicator. onLoad sets the
 * minimum bar count from the period. calculate reads the settings again on every call and stores
 * one value per bar under VHF.
 */
package com.melsanex.platform.study.general2;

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

/**
 * The vertical-horizontal filter (VF) is an indicator used to determine if the trend is a trend or in congestion. 
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_VHFILT",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_VHFILT",
    name="NAME_VERTICAL_HORIZONTAL_FILTER",
    desc="DESC_VHFILT",
    helpLink="http://www.chartvendor.example/studies/vertical_horizontal_filter.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class VerticalHorizontalFilter extends Study
{
  /**
   * The single key under which each bar's result is stored, drawn as the line path, shown as the
   * indicator and used for the axis range.
   */
  enum Values { VHF }
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 28, 1, 9999, 1));
    tab.addGroup(inputs);
    
    SettingGroup path = new SettingGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor("line", get("LBL_VHFILT"), defaults.getLineColor(), 1.0f, null, true, false, true));
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(path);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup g = new SettingGroup(get("GUIDE"));
    // The guide defaults to 0.0 and can be set from 0.0 to 999.1 in steps of 0.1; both shadings
    // below fill between this guide and the line path.
    GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, 0.0, 999.1, 0.1, true);
    guide.setDash(new float[] {3, 3});
    g.addRow(guide);
    tab.addGroup(g);
    
    g = new SettingGroup(get("SHADING"));
    g.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    g.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(g);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.VHF, get("LBL_VHFILT"), "input", "period"));
    desc.declarePath(Values.VHF, "line");
    desc.declareIndicator(Values.VHF, "ind");
    desc.setRangeKeys(Values.VHF);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int n = getSettings().getInteger("period");
    // Uses the period as the bar count the study needs before it can produce values.
    setMinBars(n);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // The loop reads index - period, so this keeps every read at index zero or later; with period
    // 28 the first value is at index 28, reading bars 0 to 28.
    if (index < period) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    // The extreme starting values make the first bar in the window replace both vmax and vmin,
    // while it sums the path length.
    double vmax = -Double.MAX_VALUE, vmin = Double.MAX_VALUE, it=0, v1 = 0, v2 = 0;
    for(int i = index - period + 1; i<=index; i++) {
      v1 = series.getDouble(i, input, 0);
      v2 = series.getDouble(i - 1, input, 0);
      v2 = series.getDouble(i - 1, input, 0);
      vmin = v1 < vmin ? v1 : vmin;
      vmax = v1 > vmax ? v1 : vmax;
      it += Math.abs(v1 - v2);
    }
    // Example with period 2 and inputs 10, 12, 11 at index 2: it = |12-10| + |11-12| = 3, vmax 12,
    // vmin 11, so vf = 1/3.
    double vf = (vmax - vmin) / it;
    // A zero path length (flat input) leaves the value unset.
    series.setDouble(index, Values.VHF, it != 0 ? vf : null);
    // Marks this bar as done once its value, or its empty value, is stored.
    series.setComplete(index);
  }

}
