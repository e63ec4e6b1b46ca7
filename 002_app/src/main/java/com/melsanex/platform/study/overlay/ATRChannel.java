/*
 * Builds a channel around a moving average of the chosen input, with the band width set by the
 * smoothed true range times a multiplier. calculate gets both averages for each bar and stops
 * while either is null. Otherwise it stores the top, middle and bottom values and marks the bar
 * complete. initialize wires the three values to paths, indicators and a fill between the outer
 * lines, and onLoad sets how many bars must load.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * ATR Channel: the moving average of the input with bands the chosen multiple of the average true
 * range above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ATR_CHANNEL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ATR_CHANNEL",
    label="LBL_ATR_CHANNEL",
    desc="DESC_ATR_CHANNEL",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class ATRChannel extends Study
{
  /**
   * TOP and BOTTOM are the average plus and minus the band, and MIDDLE is the average itself.
   */
  public enum Values { TOP, MIDDLE, BOTTOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // The true range has its own period, default 14, and the multiplier defaults to 3.
    inputs.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 14, 1, 9999, 1), new DoubleDescriptor("mult", get("ATR_MULTIPLIER"), 3, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP_BAND"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TOP_BAND"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("BOTTOM_BAND"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var fill = tab.addGroup(get("SHADING"));
    // The shade fills between the top path "line" and the bottom path "line3", in grey built with
    // alpha 40.
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
    // Every input setting goes into the label, so two channels with different settings can be told
    // apart.
    desc.setLabelSettings("input", "method", "period", "period2", "mult");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP_BAND"), "input", "method", "period", "period2", "mult"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "input", "method", "period", "period2", "mult"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM_BAND"), "input", "method", "period", "period2", "mult"));
    desc.declarePath(Values.TOP, "line");
    desc.declarePath(Values.MIDDLE, "line2");
    desc.declarePath(Values.BOTTOM, "line3");
    desc.declareIndicator(Values.TOP, "ind");
    desc.declareIndicator(Values.MIDDLE, "ind2");
    desc.declareIndicator(Values.BOTTOM, "ind3");
    desc.setRangeKeys(Values.TOP, Values.MIDDLE, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Bars to load are twice the longer of the two periods; the defaults 20 and 14 give 40.
    setMinBars(Math.max(getSettings().getInteger("period", 20), getSettings().getInteger("period2", 14)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), getSettings().getInput("input", Enums.BarInput.CLOSE));
    // The true range always goes through smma with its own period, whatever method the middle line
    // uses.
    Double atr = series.smma(index, getSettings().getInteger("period2", 14), Enums.BarInput.TR);
    // While either value is null, the bar stores no band values and is not marked complete.
    if (ma == null || atr == null) return;
    // Example: average 100, true range average 2 and multiplier 3 give a band of 6, so the top is
    // 106 and the bottom 94.
    double band = atr * getSettings().getDouble("mult", 3);
    series.setDouble(index, Values.TOP, ma + band);
    series.setDouble(index, Values.MIDDLE, ma);
    series.setDouble(index, Values.BOTTOM, ma - band);
    series.setComplete(index);
  }
}
