/*
 * Computes a MACD line as the difference of two moving averages of a chosen bar input, then places
 * bands above and below it at a multiple of the MACD's own standard deviation, in a separate
 * panel. initialize declares the settings, the three stored values and how each is drawn.
 * calculate runs per bar index: it stores MACD first and then derives the bands from the stored
 * MACD values, so MACD must be written before std reads it.
 */
package com.melsanex.platform.jam.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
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
		namespace="com.strategicdaytraders",
	id="JAM_MBB",
	rb="com.melsanex.platform.jam.nls.strings",
	name="TITLE_JAM_MBB",
	desc="DESC_JAM_MBB",
	menu="MENU_JAM",
	overlay=false)
public class MACDBB extends Study
{
	/**
	 * Keys for the values stored per bar; both band values are drawn with the shared "line" path.
	 */
	enum Values { MACD, BB_TOP, BB_BOTTOM }
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    
    SettingGroup inputs = new SettingGroup(get("LBL_INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("LBL_INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("LBL_METHOD"), 
        Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("LBL_PERIOD1"), 12, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("LBL_PERIOD2"), 26, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("bandPeriod", get("LBL_BAND_PERIOD"), 10, 1, 9999, 1));
    inputs.addRow(new DoubleDescriptor("std", get("LBL_STANDARD_DEVIATION"), 1.0, .1, 999, .1));
    tab.addGroup(inputs);
    
    SettingGroup colors = new SettingGroup(get("LBL_COLORS"));

    // MACD is drawn as small dots with two colors, green and red.
    PathDescriptor linePath = new PathDescriptor("macdDots", get("LBL_MACD_LINE"), defaults.getGreen(), Enums.PointType.DOT, Enums.Size.SMALL, true, false, true);
    linePath.setSupportsMaxPoints(false);
    linePath.setColor2(defaults.getRed());
    colors.addRow(linePath);
    colors.addRow(new PathDescriptor("line", get("LBL_BAND_LINES"), defaults.getLineColor(), 1.0f, null, true, false, true));
    // The two shades fill above and below zero relative to the MACD dots.
    colors.addRow(new ShadeDescriptor("topFill", get("LBL_TOP_FILL"), "macdDots", 0f, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    colors.addRow(new ShadeDescriptor("bottomFill", get("LBL_BOTTOM_FILL"), "macdDots", 0f, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    colors.addRow(new IndicatorDescriptor("ind", get("LBL_INDICATOR"), null, null, false, true, true));

    tab.addGroup(colors);
    
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(
        new String[] {"input", "method", "period", "period2", "bandPeriod", "std"} );
    desc.exportValue(new ValueDescriptor(Values.MACD, get("LBL_MACD"),
        "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.BB_TOP, get("LBL_BB_TOP"), 
        "bandPeriod", "std"));
    desc.exportValue(new ValueDescriptor(Values.BB_BOTTOM, get("LBL_BB_BOTTOM"), 
        "bandPeriod", "std"));
    desc.declarePath(Values.MACD, "macdDots");
    desc.declarePath(Values.BB_TOP, "line");
    desc.declarePath(Values.BB_BOTTOM, "line");
    desc.declareIndicator(Values.MACD, "ind");
    desc.setRangeKeys(Values.MACD, Values.BB_TOP, Values.BB_BOTTOM);
    // Dashed zero line, three units on and three off.
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3}));

    setSettingsDescriptor(sd);
    setRuntimeDescriptor(desc);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period1 = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Both averages need their full period, so nothing is stored until index reaches the longer
    // one; with 12 and 26 the first MACD is at index 26.
    int min = CommonUtils.max(period1, period2);
    if (index < min) return;
    
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Object input = getSettings().getInput("input");
    
    DataSeries series = ctx.getDataSeries();
    Double ema1 = series.ma(method, index, period1, input);
    Double ema2 = series.ma(method, index, period2, input);
    // If either average cannot be computed, the bar is left without values.
    if (ema1 == null || ema2 == null) return;
    double macd = ema1 - ema2; 
    series.setDouble(index, Values.MACD, macd);

    // Bollinger Bands on MACD
    int bandPeriod = getSettings().getInteger("bandPeriod");
    // Bands wait a further bandPeriod bars so the deviation window covers stored MACD values; with
    // the defaults, the first band is at 26 + 10 = 36.
    if (index < min + bandPeriod) return;
    double std = getSettings().getDouble("std", 1.0);
    // The deviation of the last bandPeriod MACD values, times the multiplier, is added to and
    // subtracted from the bar's own MACD. MACD 0.50, deviation 0.20 and multiplier 1.0 give 0.70
    // and 0.30.
    Double sdVal = series.std(index, bandPeriod, Values.MACD);
    if (sdVal == null) return;
    series.setDouble(index, Values.BB_TOP, macd+sdVal*std);
    series.setDouble(index, Values.BB_BOTTOM, macd-sdVal*std);
    // Bars before the last one are marked complete, and the last bar is left incomplete.
    series.setComplete(index, index < series.size()-1);
  }
}
