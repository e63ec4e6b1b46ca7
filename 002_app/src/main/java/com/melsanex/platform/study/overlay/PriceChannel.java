/*
 * Plots a channel from the highest high and lowest low of the bars before the current one, with
 * their midpoint, and raises buy and sell signals when the close first breaks out of it.
 * initialize declares the settings, outputs, signals and markers, and onLoad sets how many bars
 * are needed. calculate runs per bar and reads the previous bar's channel to tell a fresh breakout
 * from a continuing one. It hands each signal to signal, which draws an optional marker and
 * reports it to the context.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Price Channel: the highest high and the lowest low of the period bars before the current one, and
 * their midpoint. A close above the channel signals a buy (breakout), a close below it a sell.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PRICE_CHANNEL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PRICE_CHANNEL",
    label="LBL_PRICE_CHANNEL",
    desc="DESC_PRICE_CHANNEL",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class PriceChannel extends Study
{
  public enum Values { TOP, MIDDLE, BOTTOM }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // Defaults to 20 within 1 to 9999; onLoad and calculate fall back to the same 20 when the
    // setting is absent.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP_BAND"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TOP_BAND"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("BOTTOM_BAND"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    var fill = tab.addGroup(get("SHADING"));
    // Shades the area between the top and bottom band paths, referring to them by the keys
    // declared above.
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP_BAND"), "period"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "period"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM_BAND"), "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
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
    // One more than the period, because calculate needs a full period of bars before the current
    // one.
    setMinBars(getSettings().getInteger("period", 20) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 20);
    // Bars before index period lack a full window of earlier bars, so they get no values and are
    // not marked complete.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    // Both windows end at index - 1, so the current bar is left out and its close can lie outside
    // the channel. With period 3, earlier highs 10, 12, 11 and lows 8, 9, 7, the bar gets TOP 12,
    // BOTTOM 7 and MIDDLE 9.5.
    double high = series.highest(index - 1, period, Enums.BarInput.HIGH), low = series.lowest(index - 1, period, Enums.BarInput.LOW);
    series.setDouble(index, Values.TOP, high);
    series.setDouble(index, Values.MIDDLE, (high + low) / 2);
    series.setDouble(index, Values.BOTTOM, low);
    double close = series.getClose(index);
    // Only the first close beyond the channel counts.
    boolean buy = close > high && series.getClose(index - 1) <= series.getDouble(index - 1, Values.TOP, Double.MAX_VALUE);
    // The fallback bounds make the check on the previous bar pass when that bar has no channel, at
    // index equal to the period, so the first bar with a channel can signal. The lower bound is
    // -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double.
    boolean sell = close < low && series.getClose(index - 1) >= series.getDouble(index - 1, Values.BOTTOM, -Double.MAX_VALUE);
    // Both flags are written on every computed bar, false as well as true, so the exported signal
    // values have no gaps after the warm-up.
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // A buy marker goes at the bar's low and a sell marker at its high, and the message carries
    // the close rounded to four places.
    if (buy) signal(ctx, index, Signals.BUY, series.getLow(index), get("BUY_PRICE", Util.round(close, 4)), close);
    if (sell) signal(ctx, index, Signals.SELL, series.getHigh(index), get("SELL_PRICE", Util.round(close, 4)), close);
    series.setComplete(index);
  }

  /**
   * Adds a marker only when that marker setting exists and is enabled, but always reports the
   * signal to the context, so signals do not depend on markers being shown.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
