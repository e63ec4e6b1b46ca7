/*
 * Computes a trailing line that follows a lower band in up trends and an upper band in down
 * trends, and signals each flip. Each bar derives fresh bands from its midpoint and a smoothed
 * average of the true range. It then narrows them against the previous bar's stored bands and
 * reads the previous trend flag. UPPER, LOWER and UP therefore carry state from bar to bar, and
 * bars must be calculated in order. Flips are passed to signal, which draws an optional marker and
 * reports the signal.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * SuperTrend: bands the chosen multiple (3) of the average true range (10) above and below the bar's
 * midpoint. The lower band only rises and the upper band only falls while the close stays beyond
 * them; the line follows the lower band in an up trend and the upper band in a down trend, and a close
 * through it reverses the trend (a buy when it turns up, a sell when it turns down).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SUPER_TREND",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SUPER_TREND",
    label="LBL_SUPER_TREND",
    desc="DESC_SUPER_TREND",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class SuperTrend extends Study
{
  /**
   * Only ST is exported and drawn; UPPER, LOWER and UP hold each bar's bands and trend for use by
   * the next bar.
   */
  public enum Values { ST, UPPER, LOWER, UP }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("ATR_PERIOD"), 10, 1, 9999, 1), new DoubleDescriptor("mult", get("ATR_MULTIPLIER"), 3, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_SUPER_TREND"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_SUPER_TREND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period", "mult");
    desc.exportValue(new ValueDescriptor(Values.ST, get("LBL_SUPER_TREND"), "period", "mult"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.ST, "line");
    desc.declareIndicator(Values.ST, "ind");
    desc.setRangeKeys(Values.ST);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Asks for twice the ATR period in bars, using the same default of 10 as calculate.
    setMinBars(getSettings().getInteger("period", 10) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The average true range is a smoothed moving average of TR; until it can be formed, the bar
    // gets no values and is not marked complete.
    Double atr = series.smma(index, getSettings().getInteger("period", 10), Enums.BarInput.TR);
    if (atr == null) return;
    double mid = (series.getHigh(index) + series.getLow(index)) / 2.0, band = getSettings().getDouble("mult", 3) * atr, close = series.getClose(index);
    // With mid 100, an ATR of 2 and a multiplier of 3, the raw bands are 106 and 94.
    double upper = mid + band, lower = mid - band;
    Double prevUpper = series.getDouble(index - 1, Values.UPPER), prevLower = series.getDouble(index - 1, Values.LOWER);
    double prevClose = series.getClose(index - 1);
    // The upper band may rise only after the previous close went above it; otherwise it keeps its
    // old level. In the example, a previous upper band of 105 with a previous close of 103 keeps
    // upper at 105 instead of 106. The lower band mirrors this rule.
    if (prevUpper != null && (upper > prevUpper && prevClose <= prevUpper)) upper = prevUpper;
    if (prevLower != null && (lower < prevLower && prevClose >= prevLower)) lower = prevLower;
    // When the previous bar has no stored trend, the trend is taken as up.
    boolean wasUp = series.getBoolean(index - 1, Values.UP, true);
    // On the first bar with bands there is no previous band, so the trend is up when the close is
    // at or above the midpoint. After that, an up trend holds while the close stays at or above
    // the lower band, and a down trend turns up only when the close is strictly above the upper
    // band.
    boolean up = prevUpper == null ? close >= mid : wasUp ? close >= lower : close > upper;
    series.setDouble(index, Values.UPPER, upper);
    series.setDouble(index, Values.LOWER, lower);
    series.setBoolean(index, Values.UP, up);
    // The line shows the band on the side that would end the current trend.
    series.setDouble(index, Values.ST, up ? lower : upper);
    // No signal is raised on the first bar with bands, since it has no earlier trend to change
    // from.
    boolean buy = prevUpper != null && up && !wasUp, sell = prevUpper != null && !up && wasUp;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Buy markers go at the bar's low and sell markers at its high, and the message carries the
    // close rounded to four places.
    if (buy) signal(ctx, index, Signals.BUY, series.getLow(index), get("BUY_PRICE", Util.round(close, 4)), close);
    if (sell) signal(ctx, index, Signals.SELL, series.getHigh(index), get("SELL_PRICE", Util.round(close, 4)), close);
    series.setComplete(index);
  }

  /**
   * Draws the marker only when its setting exists and is enabled, but always passes the signal to
   * the context.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
