/*
 * Draws Bollinger Bands: a moving average of the chosen bar input, with top and bottom bands
 * offset by a multiple of the standard deviation over the same period. initialize declares the
 * settings, three paths with indicators, and a shade between the outer bands. onLoad sets the
 * minimum bar count from the period. calculate fills TOP, MIDDLE and BOTTOM for one bar using the
 * series' ma and std helpers. The keys "input", "method", "period" and "stdDev" link the
 * descriptors to the reads in onLoad and calculate.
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
 * Bollinger Bands: the moving average of the input (simple, 20 bars) with bands the chosen number of
 * standard deviations (2) above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BOLLINGER_BANDS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BB",
    label="LBL_BB",
    desc="DESC_BB",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class BollingerBands extends Study
{
  public enum Values { TOP, MIDDLE, BOTTOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The period accepts 1 to 9999 in steps of 1, with 20 as the default; onLoad and calculate
    // fall back to the same 20.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // The multiplier runs from 0.1 to 99 in steps of 0.1. Its default of 2 is also the fallback in
    // calculate.
    inputs.addRow(new DoubleDescriptor("stdDev", get("STD_DEV"), 2, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP_BAND"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TOP_BAND"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("BOTTOM_BAND"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var fill = tab.addGroup(get("SHADING"));
    // The fill spans "line" to "line3", which are the top and bottom bands, using grey at alpha
    // 40.
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "stdDev");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP_BAND"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM_BAND"), "input", "method", "period", "stdDev"));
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
    // The period is the minimum bar count, the same window length that ma and std read.
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period", 20);
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, period, input), std = series.std(index, period, input);
    // If either helper returns null, the bar gets no values and is not marked complete.
    if (ma == null || std == null) return;
    // With std 1.5 and the default multiplier 2, dev is 3, so a middle of 100 gives a top of 103
    // and a bottom of 97.
    double dev = std * getSettings().getDouble("stdDev", 2);
    series.setDouble(index, Values.TOP, ma + dev);
    series.setDouble(index, Values.MIDDLE, ma);
    series.setDouble(index, Values.BOTTOM, ma - dev);
    // The bar is marked complete only here, after all three values are set.
    series.setComplete(index);
  }
}
