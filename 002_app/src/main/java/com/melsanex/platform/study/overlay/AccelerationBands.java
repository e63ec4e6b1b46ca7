/*
 * Computes acceleration bands in two steps. For each bar it widens the high upward and the low
 * downward by a factor times the bar's relative range, and stores those as per-bar values. It then
 * takes simple averages over the period of the widened highs, the close and the widened lows,
 * which become the top, middle and bottom. UPPER and LOWER must be stored before the averages,
 * because sma reads them back from the series by key.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Headley's Acceleration Bands: the simple averages of high (1 + 4 (high - low) / (high + low)) above
 * and of low (1 - 4 (high - low) / (high + low)) below, with the average of the close between.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ACCEL_BANDS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ACCEL_BANDS",
    label="LBL_ACCEL_BANDS",
    desc="DESC_ACCEL_BANDS",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class AccelerationBands extends Study
{
  /**
   * UPPER and LOWER hold each bar's widened high and low; they are neither exported nor drawn,
   * only averaged into TOP and BOTTOM.
   */
  public enum Values { TOP, MIDDLE, BOTTOM, UPPER, LOWER }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // The factor replaces a fixed 4 in the width formula and defaults to 4.
    inputs.addRow(new DoubleDescriptor("factor", get("FACTOR"), 4, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP_BAND"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TOP_BAND"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("BOTTOM_BAND"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var fill = tab.addGroup(get("SHADING"));
    // The shade fills between the top and bottom paths, in grey built with alpha 40.
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
    desc.setLabelSettings("period", "factor");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP_BAND"), "period", "factor"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "period", "factor"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM_BAND"), "period", "factor"));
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
    // Bars to load equal the period alone, since every drawn value is a plain sma over that
    // period.
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // When high + low is 0, the width is 0 rather than a division by zero. Example: high 110, low
    // 90 and factor 4 give a width of 4 * 20 / 200 = 0.4, so UPPER is 154 and LOWER is 54.
    double h = series.getHigh(index), l = series.getLow(index), width = h + l == 0 ? 0 : getSettings().getDouble("factor", 4) * (h - l) / (h + l);
    series.setDouble(index, Values.UPPER, h * (1 + width));
    series.setDouble(index, Values.LOWER, l * (1 - width));
    int period = getSettings().getInteger("period", 20);
    // All three averages share one period; the middle one reads the close directly, while the
    // outer ones read the stored widened values.
    Double top = series.sma(index, period, Values.UPPER), mid = series.sma(index, period, Enums.BarInput.CLOSE), bottom = series.sma(index, period, Values.LOWER);
    // If any average is still null, the bar stores no bands and is not marked complete, though
    // UPPER and LOWER are already kept for later bars.
    if (top == null || mid == null || bottom == null) return;
    series.setDouble(index, Values.TOP, top);
    series.setDouble(index, Values.MIDDLE, mid);
    series.setDouble(index, Values.BOTTOM, bottom);
    series.setComplete(index);
  }
}
