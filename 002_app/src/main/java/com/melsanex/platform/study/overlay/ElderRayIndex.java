/*
 * Plots a moving average of the close with Bull Power and Bear Power values, and raises buy and
 * sell signals with optional markers. calculate computes the average and stores the high and low
 * minus it. It then compares these with the previous bar's stored values to decide the signals.
 * The stored BUY and SELL flags record whether each condition held, and the next bar reads them so
 * a signal is raised only when a condition starts.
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
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Elder's Ray Index on the price plot: the exponential average of the close (13) with Bull Power
 * (high - average) and Bear Power (low - average). A buy is signalled while the average rises when
 * Bear Power is below zero and rising; a sell while it falls when Bull Power is above zero and
 * falling.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ELDER_RAY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ELDER_RAY",
    label="LBL_ELDER_RAY",
    desc="DESC_ELDER_RAY",
    menu="MENU_ALEXANDER_ELDER",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class ElderRayIndex extends Study
{
  public enum Values { EMA, BULL, BEAR }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The method defaults to an exponential average and the period to 13; calculate uses the same
    // fallbacks.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period", get("PERIOD"), 13, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("EMA"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("EMA"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.EMA, get("EMA"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.BULL, get("BULL_POWER"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.BEAR, get("BEAR_POWER"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.EMA, "line");
    desc.declareIndicator(Values.EMA, "ind");
    desc.setRangeKeys(Values.EMA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bar count is twice the period, so 26 with the default of 13.
    setMinBars(getSettings().getInteger("period", 13) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ema = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 13), Enums.BarInput.CLOSE);
    // Without an average, the bar gets no values and is not marked complete.
    if (ema == null) return;
    series.setDouble(index, Values.EMA, ema);
    // For example, a high of 105, a low of 98 and an average of 100 give a Bull Power of 5 and a
    // Bear Power of -2.
    double bull = series.getHigh(index) - ema, bear = series.getLow(index) - ema;
    series.setDouble(index, Values.BULL, bull);
    series.setDouble(index, Values.BEAR, bear);
    Double prevEma = series.getDouble(index - 1, Values.EMA), prevBull = series.getDouble(index - 1, Values.BULL), prevBear = series.getDouble(index - 1, Values.BEAR);
    // If the previous bar lacks any of these values, no signal flags are written and this bar is
    // not marked complete.
    if (prevEma == null || prevBull == null || prevBear == null) return;
    // A signal is raised on the first bar of its condition only.
    boolean buyNow = ema > prevEma && bear < 0 && bear > prevBear, sellNow = ema < prevEma && bull > 0 && bull < prevBull;
    // The previous bar's stored flag is the condition, not the signal. A run of bars meeting the
    // buy condition therefore raises only one buy, on its first bar. When no flag is stored for
    // the previous bar, false is assumed.
    boolean buy = buyNow && !series.getBoolean(index - 1, Signals.BUY, false), sell = sellNow && !series.getBoolean(index - 1, Signals.SELL, false);
    // The raw condition is stored, rather than the signal, so the next bar can tell a continuing
    // condition from a new one.
    series.setBoolean(index, Signals.BUY, buyNow);
    series.setBoolean(index, Signals.SELL, sellNow);
    double price = series.getClose(index);
    // A buy is placed at the bar's low and a sell at its high, and the message shows the close
    // rounded to four places.
    if (buy) signal(ctx, index, Signals.BUY, series.getLow(index), get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, series.getHigh(index), get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * A marker is drawn only when the matching marker setting exists and is enabled. The signal is
   * still passed to the context either way, so disabling a marker does not silence its signal.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
