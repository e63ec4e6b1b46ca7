/*
 * calculate takes the simple average and standard deviation of the input over period. It stores
 * the band distance, twice the multiplied deviation, as a percent of the average under WIDTH. A
 * missing or zero average leaves the bar empty. initialize declares the settings and the line, and
 * onLoad asks for one period of bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Bollinger BandWidth: the distance between the Bollinger Bands as a percent of the middle band,
 * 100 (upper - lower) / middle. Low values mark the squeezes that often come before large moves.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BB_WIDTH",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BB_WIDTH",
    label="LBL_BB_WIDTH",
    desc="DESC_BB_WIDTH",
    menu="MENU_BANDS",
    overlay=false,
    studyOverlay=true)
public class BBWidth extends Study
{
  public enum Values { WIDTH }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // The default of 2 matches the fallback in calculate's getDouble call.
    inputs.addRow(new DoubleDescriptor("stdDev", get("STD_DEV"), 2, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_BB_WIDTH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_BB_WIDTH"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "stdDev");
    desc.exportValue(new ValueDescriptor(Values.WIDTH, get("LBL_BB_WIDTH"), "input", "period", "stdDev"));
    desc.declarePath(Values.WIDTH, "line");
    desc.declareIndicator(Values.WIDTH, "ind");
    desc.setRangeKeys(Values.WIDTH);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The average and the deviation each need a full period of bars.
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period", 20);
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Both use the same period and input, the same pair that would define the bands being
    // measured.
    Double ma = series.sma(index, period, input), std = series.std(index, period, input);
    // A zero middle band would divide by zero; a zero deviation is allowed and gives a width of 0.
    if (ma == null || std == null || ma == 0) return;
    // Upper less lower is 2 * std * multiplier; with std 2, multiplier 2 and average 100 this is
    // 100 * 8 / 100 = 8 percent.
    series.setDouble(index, Values.WIDTH, 100 * 2 * std * getSettings().getDouble("stdDev", 2) / ma);
    series.setComplete(index);
  }
}
