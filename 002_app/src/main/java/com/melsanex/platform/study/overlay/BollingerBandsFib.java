/*
 * Draws Fibonacci Bollinger Bands: a moving average of the chosen input with six bands above and
 * six below it. Each band sits at one of the RATIOS times a multiple of the standard deviation.
 * initialize declares thirteen paths and values, one middle line and twelve bands, and onLoad sets
 * the minimum bar count from the period. calculate computes the average and deviation once, then
 * fills every band in a loop. The loop finds each band's key by its position in the Values enum,
 * which ties the enum order to RATIOS.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Fibonacci Bollinger Bands: around the moving average of the input, bands at the Fibonacci ratios
 * 0.236, 0.382, 0.5, 0.618, 0.764 and 1 of the chosen number of standard deviations (3).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BB_FIB",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BB_FIB",
    label="LBL_BB_FIB",
    desc="DESC_BB_FIB",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class BollingerBandsFib extends Study
{
  /**
   * calculate relies on this order: MIDDLE first, then TOP1 to TOP6, then BOTTOM1 to BOTTOM6, each
   * group in the same order as RATIOS. Reordering or adding a constant shifts the key each band is
   * stored under.
   */
  public enum Values { MIDDLE, TOP1, TOP2, TOP3, TOP4, TOP5, TOP6, BOTTOM1, BOTTOM2, BOTTOM3, BOTTOM4, BOTTOM5, BOTTOM6 }
  /**
   * There are six ratios, one per TOP and BOTTOM pair. The length must equal the number of TOP
   * constants, or the loop in calculate writes under the wrong keys or indexes past the end of the
   * enum.
   */
  private static final double[] RATIOS = { 0.236, 0.382, 0.5, 0.618, 0.764, 1 };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // The multiplier defaults to 3, and calculate uses 3 as its fallback as well.
    inputs.addRow(new DoubleDescriptor("stdDev", get("STD_DEV"), 3, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("top1", get("FIB_0_236"), defaults.getRed(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("top2", get("FIB_0_382"), defaults.getRed(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("top3", get("FIB_0_5"), defaults.getRed(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("top4", get("FIB_0_618"), defaults.getRed(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("top5", get("FIB_0_764"), defaults.getRed(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("top6", get("FIB_1"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("bottom1", get("FIB_0_236"), defaults.getGreen(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("bottom2", get("FIB_0_382"), defaults.getGreen(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("bottom3", get("FIB_0_5"), defaults.getGreen(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("bottom4", get("FIB_0_618"), defaults.getGreen(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("bottom5", get("FIB_0_764"), defaults.getGreen(), 1.0f, null, false, true, true));
    paths.addRow(new PathDescriptor("bottom6", get("FIB_1"), defaults.getGreen(), 1.0f, null, true, true, true));
    // Only the middle band has an indicator; the twelve bands are drawn as paths only.
    paths.addRow(new IndicatorDescriptor("ind", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "stdDev");
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.TOP1, get("FIB_0_236"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.TOP2, get("FIB_0_382"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.TOP3, get("FIB_0_5"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.TOP4, get("FIB_0_618"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.TOP5, get("FIB_0_764"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.TOP6, get("FIB_1"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM1, get("FIB_0_236"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM2, get("FIB_0_382"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM3, get("FIB_0_5"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM4, get("FIB_0_618"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM5, get("FIB_0_764"), "input", "method", "period", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM6, get("FIB_1"), "input", "method", "period", "stdDev"));
    desc.declarePath(Values.MIDDLE, "line");
    desc.declarePath(Values.TOP1, "top1");
    desc.declarePath(Values.TOP2, "top2");
    desc.declarePath(Values.TOP3, "top3");
    desc.declarePath(Values.TOP4, "top4");
    desc.declarePath(Values.TOP5, "top5");
    desc.declarePath(Values.TOP6, "top6");
    desc.declarePath(Values.BOTTOM1, "bottom1");
    desc.declarePath(Values.BOTTOM2, "bottom2");
    desc.declarePath(Values.BOTTOM3, "bottom3");
    desc.declarePath(Values.BOTTOM4, "bottom4");
    desc.declarePath(Values.BOTTOM5, "bottom5");
    desc.declarePath(Values.BOTTOM6, "bottom6");
    desc.declareIndicator(Values.MIDDLE, "ind");
    desc.setRangeKeys(Values.MIDDLE, Values.TOP1, Values.TOP2, Values.TOP3, Values.TOP4, Values.TOP5, Values.TOP6, Values.BOTTOM1, Values.BOTTOM2, Values.BOTTOM3, Values.BOTTOM4, Values.BOTTOM5, Values.BOTTOM6);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The period is used as the minimum number of bars.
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
    double dev = std * getSettings().getDouble("stdDev", 3);
    series.setDouble(index, Values.MIDDLE, ma);
    // values() returns the constants in declaration order, so index 0 is MIDDLE.
    Values[] values = Values.values();
    // TOP1..TOP6 follow MIDDLE, then BOTTOM1..BOTTOM6.
    for (int i = 0; i < RATIOS.length; i++)
    {
      // Index 1 + i maps i = 0..5 to TOP1..TOP6. For example, with a middle of 100, std 2 and the
      // multiplier 3, dev is 6. At i = 0, TOP1 is 100 + 0.236 * 6 = 101.416, and at i = 5, TOP6 is
      // 106.
      series.setDouble(index, values[1 + i], ma + RATIOS[i] * dev);
      // Index 1 + 6 + i maps i = 0..5 to BOTTOM1..BOTTOM6, each the same distance below the middle
      // as its matching top band is above it. In the example above, BOTTOM1 is 98.584 and BOTTOM6
      // is 94.
      series.setDouble(index, values[1 + RATIOS.length + i], ma - RATIOS[i] * dev);
    }
    // The bar is marked complete once the middle and all twelve bands are set.
    series.setComplete(index);
  }
}
