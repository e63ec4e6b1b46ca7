/*
 * Computes a Keltner channel on each bar: a moving average of the chosen input as the middle band,
 * and that average plus and minus a multiple of an exponential average of true range as the top
 * and bottom bands. initialize declares the inputs, the three paths and indicators, and a fill
 * between the top and bottom paths. onLoad sets the bar minimum. calculate reads the settings on
 * each call and stores the three values under the Values keys.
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
 * Keltner Channel: the exponential moving average of the input (20) with bands the chosen multiple (2)
 * of the average true range (10) above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="KELTNER_CHANNEL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_KELTNER",
    label="LBL_KELTNER",
    desc="DESC_KELTNER",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class KeltnerChannel extends Study
{
  /**
   * Keys under which calculate stores the bands; initialize binds them to the paths line, line2
   * and line3.
   */
  public enum Values { TOP, MIDDLE, BOTTOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 10, 1, 9999, 1), new DoubleDescriptor("mult", get("ATR_MULTIPLIER"), 2, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP_BAND"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TOP_BAND"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("BOTTOM_BAND"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var fill = tab.addGroup(get("SHADING"));
    // The fill names the top and bottom paths by their keys, so those keys must stay in step with
    // the path rows above.
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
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
    // Twice the longer of the two periods; with the defaults max(20, 10) * 2 = 40 bars.
    setMinBars(Math.max(getSettings().getInteger("period", 20), getSettings().getInteger("period2", 10)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The method and input settings shape only the middle band.
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 20), getSettings().getInput("input", Enums.BarInput.CLOSE));
    // The true-range average is always an EMA, whatever method is chosen for the middle band.
    Double atr = series.ma(Enums.MAMethod.EMA, index, getSettings().getInteger("period2", 10), Enums.BarInput.TR);
    // If either average is not yet available, nothing is stored for the bar and it is not marked
    // complete.
    if (ma == null || atr == null) return;
    // Example: an ATR of 1.5 with multiplier 2 gives a band of 3, so a middle of 100 yields a top
    // of 103 and a bottom of 97.
    double band = atr * getSettings().getDouble("mult", 2);
    series.setDouble(index, Values.TOP, ma + band);
    series.setDouble(index, Values.MIDDLE, ma);
    series.setDouble(index, Values.BOTTOM, ma - band);
    // Marks the bar done only after all three bands are stored.
    series.setComplete(index);
  }
}
