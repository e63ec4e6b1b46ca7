/*
 * Draws a Donchian Channel: the highest high and lowest low over the last period bars, with their
 * midpoint as a middle line and a shade between the outer lines. initialize declares the period,
 * paths, indicators and shade. onLoad sets the minimum bar count. calculate fills one bar once a
 * full window is available.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Donchian Channel: the highest high and the lowest low of the period, and the midpoint of the two.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="DON_CHANNEL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DONCHIAN",
    label="LBL_DONCHIAN",
    desc="DESC_DONCHIAN",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class DonchianChannel extends Study
{
  public enum Values { TOP, MIDDLE, BOTTOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The period runs from 1 to 9999 with a default of 20, the same fallback used in onLoad and
    // calculate.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP_BAND"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TOP_BAND"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("BOTTOM_BAND"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var fill = tab.addGroup(get("SHADING"));
    // The shade spans "line" and "line3", which are the top and bottom lines.
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP_BAND"), "period"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "period"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM_BAND"), "period"));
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
    // The period becomes the minimum bar count.
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 20);
    // The window ends at index and covers period bars, so the first full window ends at index
    // period - 1. With period 20, the first values appear at index 19, covering bars 0 to 19, and
    // earlier bars stay empty and unmarked.
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    // Both extremes come from the same window: highs for the top and lows for the bottom.
    double high = series.highest(index, period, Enums.BarInput.HIGH), low = series.lowest(index, period, Enums.BarInput.LOW);
    series.setDouble(index, Values.TOP, high);
    // The middle is the plain average of the two extremes; for example, a high of 110 and a low of
    // 100 give 105.
    series.setDouble(index, Values.MIDDLE, (high + low) / 2);
    series.setDouble(index, Values.BOTTOM, low);
    // The bar is marked complete once the three values are written.
    series.setComplete(index);
  }
}
