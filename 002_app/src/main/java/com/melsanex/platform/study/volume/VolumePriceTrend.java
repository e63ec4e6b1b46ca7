/*
 * Computes a running volume-price trend in which each bar adds its volume, times the fractional
 * change of the chosen price input since the previous bar, to the previous bar's total. initialize
 * builds the settings tab and a runtime descriptor that binds the VLPT value to the "line" path
 * and the "ind" indicator. calculate reads the previous bar's stored VLPT from the same series it
 * writes to, so bars must be calculated in ascending index order.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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
        namespace = "com.melsanex",
        id = "ID_VLPT",
        rb = "com.melsanex.platform.study.nls.strings2",
        name = "NAME_VOLUME_PRICE_TREND",
        label = "LBL_VLPT",
        desc = "DESC_VLPT",
        helpLink = "http://help.example/studies/volume_price_trend.htm",
        requiresVolume = true,
        signals = false,
        overlay = false,
        studyOverlay = true)
public class VolumePriceTrend extends Study
{
  static private enum Values { VLPT }

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    tab.addGroup(inputs);

    SettingGroup group = new SettingGroup(get("PATH_INDICATOR"));
    group.addRow(new PathDescriptor("line", get("LBL_VLPT"), defaults.getLineColor(), 1.0f,  null, true, false, true));
    group.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(group);
    
    group = new SettingGroup(get("SHADING"));
    // Both fills refer to the "line" path key from the group above and shade above or below 0.0,
    // matching the dashed zero line added to the runtime descriptor.
    group.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    group.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(group);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    // The "input" key must match the InputDescriptor id above, since calculate reads the price
    // field through the same key.
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.VLPT, get("LBL_VLPT"), "input"));
    desc.declarePath(Values.VLPT, "line");
    desc.declareIndicator(Values.VLPT, "ind");
    desc.setRangeKeys(Values.VLPT);
    // Dash pattern {3, 3} draws the zero reference as three units on and three off.
    desc.addHorizontalLine(new LineInfo(0.0, null, 1.0f, new float[] {3, 3}));
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar, so nothing is stored there and bar 1 reads the 0.0 default as its
    // previous VLPT.
    if (index <= 0) return;

    Object input = getSettings().getInput("input", BarInput.CLOSE);

    DataSeries series = ctx.getDataSeries();
    double volume = series.getVolume(index);
    double price = series.getDouble(index, input, 0.0);
    double prevPrice = series.getDouble(index-1, input, 0.0);
    double prevVPT = series.getDouble(index-1, Values.VLPT, 0.0);
    // For example, with prevVPT 500, volume 1000, price 10.5 and prevPrice 10: 500 + 1000 * (0.5 /
    // 10) = 550.
    double vpt = prevVPT + volume * ((price-prevPrice)/prevPrice);
    series.setDouble(index, Values.VLPT, vpt);
    // Marked complete only after the value is stored, so the bar is never flagged complete without
    // its VLPT.
    series.setComplete(index);
  }
}
