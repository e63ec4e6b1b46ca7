/*
 * Computes the Parabolic SAR bar by bar and carries the trend state from one bar to the next in
 * the series itself. Each bar stores its SAR, extreme point, acceleration factor and direction,
 * and the next bar reads them back. The first calculated bar only seeds that state. Later bars
 * advance the SAR, clamp it, test for a reversal and raise a buy or sell signal when the direction
 * flips, so calculate depends on bars being computed in ascending order.
 */
package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Wilder's Parabolic Stop and Reverse. In a long trend the SAR starts at the lowest low and moves
 * toward the extreme point (the highest high of the trend) by the acceleration factor, which
 * starts at the initial value and grows by the step at each new extreme, up to the maximum. The
 * SAR never enters the range of the last two bars. When a low crosses it the trend reverses: the
 * new SAR is the old extreme point. Shorts mirror this.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PSAR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PSAR",
    label="LBL_PSAR",
    desc="DESC_PSAR",
    menu="MENU_WELLES_WILDER",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class ParabolicSAR extends Study
{
  /**
   * SAR is the plotted value; EP, AF and LONG are per-bar state read back by the next bar and are
   * not exported.
   */
  public enum Values { SAR, EP, AF, LONG }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The factors are limited to 0.001 through 1 in steps of 0.001; the defaults 0.02, 0.02 and
    // 0.2 match the fallbacks used in calculate.
    inputs.addRow(new DoubleDescriptor("initial", get("INITIAL_AF"), 0.02, 0.001, 1, 0.001));
    inputs.addRow(new DoubleDescriptor("step", get("AF_STEP"), 0.02, 0.001, 1, 0.001));
    inputs.addRow(new DoubleDescriptor("max", get("MAX_AF"), 0.2, 0.001, 1, 0.001));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_PSAR"), defaults.getLineColor(), Enums.PointType.DOT, Enums.Size.SMALL, true, false, false));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), false, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), false, true));

    var desc = createRD();
    desc.setLabelSettings("initial", "step", "max");
    desc.exportValue(new ValueDescriptor(Values.SAR, get("LBL_PSAR"), "initial", "step", "max"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.SAR, "line");
    desc.declareIndicator(Values.SAR, "ind");
    desc.setRangeKeys(Values.SAR);
  }

  @Override
  public void onLoad(Defaults defaults) { setMinBars(10); }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar, so the first state is seeded at bar 1.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double initial = getSettings().getDouble("initial", 0.02), step = getSettings().getDouble("step", 0.02), max = getSettings().getDouble("max", 0.2);
    double high = series.getHigh(index), low = series.getLow(index);
    double prevHigh = series.getHigh(index - 1), prevLow = series.getLow(index - 1);
    Double prevSar = series.getDouble(index - 1, Values.SAR);
    // No SAR on the previous bar means this is the first calculated bar, so the state is seeded
    // instead of advanced.
    if (prevSar == null)
    {
      // The first trend is long if the second bar closed higher, starting at the first low.
      boolean isLong = series.getClose(index) >= series.getClose(index - 1);
      // A long start takes the lower of the two lows as SAR and this high as EP, while a short
      // start takes the higher of the two highs and this low. AF starts at initial. No signal is
      // raised and the bar is not marked complete.
      store(series, index, isLong ? Math.min(low, prevLow) : Math.max(high, prevHigh), isLong ? high : low, initial, isLong);
      return;
    }
    // A set prevSar means store wrote all four values on that bar, so these fallbacks only guard
    // against missing data.
    boolean isLong = series.getBoolean(index - 1, Values.LONG, true);
    double ep = series.getDouble(index - 1, Values.EP, 0), af = series.getDouble(index - 1, Values.AF, initial);
    // Moves the SAR toward EP by AF of the gap: prevSar 100, EP 110 and AF 0.02 give 100.2.
    double sar = prevSar + af * (ep - prevSar);
    boolean reversed = false;
    if (isLong)
    {
      // In a long trend the SAR may not rise above the lows of the previous two bars, or of one
      // bar when only one exists. The clamp comes before the reversal test, so the test uses the
      // clamped value.
      sar = Math.min(sar, index > 1 ? Math.min(prevLow, series.getLow(index - 2)) : prevLow);
      // On a reversal the new SAR is the old EP, EP restarts at this low and AF at initial: with
      // EP 110 and a low of 99 under a SAR of 100.2, SAR becomes 110 and EP becomes 99. Otherwise
      // a new high raises EP and adds step to AF, capped at max, so with the defaults AF reaches
      // 0.2 after nine new highs.
      if (low < sar) { reversed = true; isLong = false; sar = ep; ep = low; af = initial; }
      else if (high > ep) { ep = high; af = Math.min(af + step, max); }
    }
    else
    {
      // The short side mirrors the long side: the SAR is held at or above the highs of the prior
      // two bars, and a high above it flips the trend to long.
      sar = Math.max(sar, index > 1 ? Math.max(prevHigh, series.getHigh(index - 2)) : prevHigh);
      if (high > sar) { reversed = true; isLong = true; sar = ep; ep = high; af = initial; }
      else if (low < ep) { ep = low; af = Math.min(af + step, max); }
    }
    store(series, index, sar, ep, af, isLong);
    // Signals fire only on the bar where the direction flips, buy when it turns long and sell when
    // it turns short.
    boolean buy = reversed && isLong, sell = reversed && !isLong;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getClose(index);
    // Markers sit at the low for buys and at the high for sells, on the price chart.
    if (buy) signal(ctx, index, Signals.BUY, "upMarker", Enums.Position.BOTTOM, low, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, "downMarker", Enums.Position.TOP, high, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void store(DataSeries series, int index, double sar, double ep, double af, boolean isLong)
  {
    series.setDouble(index, Values.SAR, sar);
    series.setDouble(index, Values.EP, ep);
    series.setDouble(index, Values.AF, af);
    series.setBoolean(index, Values.LONG, isLong);
  }

  /**
   * Draws the marker only when its setting exists and is enabled; the platform signal is raised
   * either way.
   */
  private void signal(DataContext ctx, int index, Signals signal, String markerKey, Enums.Position pos, double y, String msg, double price)
  {
    MarkerInfo marker = getSettings().getMarker(markerKey);
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), pos, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
