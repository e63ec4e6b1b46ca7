/*
 * Overlays moving averages of the bar highs and lows on the price chart and signals crossings by
 * the close. calculate stores both averages. It then compares the previous close with the previous
 * bar's averages and the current close with this bar's. A close moving from at or below the high
 * average to above it is a buy, and from at or above the low average to below it is a sell. signal
 * then adds an optional marker and raises the platform signal.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Moving averages of the highs and of the lows (the HiLo activator). A buy is signalled when the close
 * crosses above the average of the highs, a sell when it crosses below the average of the lows.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MA_HIGH_LOW",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_HIGH_LOW",
    label="LBL_MA_HIGH_LOW",
    desc="DESC_MA_HIGH_LOW",
    menu="MENU_CUSTOM",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class MAHighLow extends Study
{
  /**
   * HIGH and LOW are both plotted, and both are read back from the previous bar to detect
   * crossings.
   */
  public enum Values { HIGH, LOW }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 3, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    // Both averages share the method and period chosen above.
    paths.addRow(new PathDescriptor("line", get("MA_HIGH"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MA_LOW"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("MA_HIGH"), defaults.getGreen(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MA_LOW"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.HIGH, get("MA_HIGH"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.LOW, get("MA_LOW"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.HIGH, "line");
    desc.declarePath(Values.LOW, "line2");
    desc.declareIndicator(Values.HIGH, "ind");
    desc.declareIndicator(Values.LOW, "ind2");
    desc.setRangeKeys(Values.HIGH, Values.LOW);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This is period + 1, for example 4 for 3, because a signal compares this bar's averages with
    // those of the bar before.
    setMinBars(getSettings().getInteger("period", 3) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    int period = getSettings().getInteger("period", 3);
    Double high = series.ma(method, index, period, Enums.BarInput.HIGH), low = series.ma(method, index, period, Enums.BarInput.LOW);
    // If either average is missing, the bar gets neither average nor signal and is not marked
    // complete.
    if (high == null || low == null) return;
    series.setDouble(index, Values.HIGH, high);
    series.setDouble(index, Values.LOW, low);
    double close = series.getClose(index), prevClose = series.getClose(index - 1);
    // On the first bar with averages, the previous averages are null, so neither signal can fire.
    Double prevHigh = series.getDouble(index - 1, Values.HIGH), prevLow = series.getDouble(index - 1, Values.LOW);
    // For example, a previous close of 99.8 against a previous high average of 100, then a close
    // of 100.4 against 100.1, is a buy. A close that was already above the high average does not
    // signal again.
    boolean buy = prevHigh != null && prevClose <= prevHigh && close > high, sell = prevLow != null && prevClose >= prevLow && close < low;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Buy markers are placed at the bar's low and sell markers at its high. Both signals carry the
    // close as their price, rounded to four decimals in the message.
    if (buy) signal(ctx, index, Signals.BUY, series.getLow(index), get("BUY_PRICE", Util.round(close, 4)), close);
    if (sell) signal(ctx, index, Signals.SELL, series.getHigh(index), get("SELL_PRICE", Util.round(close, 4)), close);
    series.setComplete(index);
  }

  /**
   * Adds a marker only when the chosen marker setting exists and is enabled, but raises the
   * platform signal in every case. Buys use upMarker with Position.BOTTOM and sells use downMarker
   * with Position.TOP.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
