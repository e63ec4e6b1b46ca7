/*
 * Draws seven lines: a moving average of the chosen input in the middle and three bands on each
 * side at 1.618, 2.618 and 4.236 times the average true range. calculate computes the average and
 * series.atr for each bar and skips the bar while either is null. Otherwise it writes all seven
 * values and marks the bar complete. initialize pairs each value with its own path, but gives
 * indicators only to the middle and the two inner bands. It also shades between the inner bands
 * and lists all seven values as range keys.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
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
 * Fibonacci bands on the average true range: around the moving average of the input, bands at 1.618,
 * 2.618 and 4.236 times the average true range.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BBAND_FIB",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BBAND_FIB",
    label="LBL_BBAND_FIB",
    desc="DESC_BBAND_FIB",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class BBandFibonacci extends Study
{
  /**
   * TOP and BOTTOM are the inner 1.618 bands, TOP2 and BOTTOM2 the 2.618 bands, and TOP3 and
   * BOTTOM3 the outer 4.236 bands. The path numbering follows a different order: line4 to line7
   * map to TOP2, TOP3, BOTTOM2 and BOTTOM3.
   */
  public enum Values { TOP, MIDDLE, BOTTOM, TOP2, TOP3, BOTTOM2, BOTTOM3 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    // Upper bands are red and lower bands green, and each pair shares one label key, so both inner
    // paths show FIB_1_618.
    paths.addRow(new PathDescriptor("line", get("FIB_1_618"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("FIB_1_618"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line4", get("FIB_2_618"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line5", get("FIB_4_236"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line6", get("FIB_2_618"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line7", get("FIB_4_236"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, true, true));
    // Only the inner bands and the middle get indicators; the 2.618 and 4.236 bands have paths
    // alone.
    paths.addRow(new IndicatorDescriptor("ind", get("FIB_1_618"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("FIB_1_618"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var fill = tab.addGroup(get("SHADING"));
    // The shade fills between "line" and "line3", the two inner 1.618 bands, so the outer bands
    // lie outside it.
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("FIB_1_618"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("FIB_1_618"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.TOP2, get("FIB_2_618"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.TOP3, get("FIB_4_236"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM2, get("FIB_2_618"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM3, get("FIB_4_236"), "input", "method", "period", "period2"));
    desc.declarePath(Values.TOP, "line");
    desc.declarePath(Values.MIDDLE, "line2");
    desc.declarePath(Values.BOTTOM, "line3");
    desc.declarePath(Values.TOP2, "line4");
    desc.declarePath(Values.TOP3, "line5");
    desc.declarePath(Values.BOTTOM2, "line6");
    desc.declarePath(Values.BOTTOM3, "line7");
    desc.declareIndicator(Values.TOP, "ind");
    desc.declareIndicator(Values.MIDDLE, "ind2");
    desc.declareIndicator(Values.BOTTOM, "ind3");
    // The range keys take all seven values, unlike the indicators, which cover three.
    desc.setRangeKeys(Values.TOP, Values.MIDDLE, Values.BOTTOM, Values.TOP2, Values.TOP3, Values.BOTTOM2, Values.BOTTOM3);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Bars to load are the longer of the two periods, not doubled; the defaults 20 and 14 give 20.
    setMinBars(Math.max(getSettings().getInteger("period", 20), getSettings().getInteger("period2", 14)));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), getSettings().getInput("input", Enums.BarInput.CLOSE));
    // The true range average comes from series.atr with its own period, whatever method the middle
    // line uses.
    Double atr = series.atr(index, getSettings().getInteger("period2", 14));
    // While either value is null, the bar stores no bands and is not marked complete.
    if (ma == null || atr == null) return;
    series.setDouble(index, Values.MIDDLE, ma);
    // Example: average 100 and atr 2 give 103.236, 105.236 and 108.472 above, and 96.764, 94.764
    // and 91.528 below.
    series.setDouble(index, Values.TOP, ma + 1.618 * atr);
    series.setDouble(index, Values.TOP2, ma + 2.618 * atr);
    series.setDouble(index, Values.TOP3, ma + 4.236 * atr);
    series.setDouble(index, Values.BOTTOM, ma - 1.618 * atr);
    series.setDouble(index, Values.BOTTOM2, ma - 2.618 * atr);
    series.setDouble(index, Values.BOTTOM3, ma - 4.236 * atr);
    series.setComplete(index);
  }
}
