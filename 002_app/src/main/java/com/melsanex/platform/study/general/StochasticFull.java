/*
 * Computes the full stochastic oscillator for each bar and raises buy and sell signals from it.
 * The fast and slow variants reuse it and override only initialize and kSmoothing. initialize
 * declares the settings, paths and exported values, and onLoad sizes the warm-up from the same
 * settings. calculate then writes RAW, K and D into the data series in that order, because each
 * average reads the previous key back from the series. signal draws the marker and emits the
 * platform signal for a bar where a crossing occurs.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
 * Lane's Full Stochastic: the raw %K, 100 (close - lowest low) / (highest high - lowest low) over the
 * %K period, smoothed over the %K smoothing period; %D is the average of %K. A buy is signalled when
 * %K crosses above %D below the bottom guide, a sell when it crosses below %D above the top guide.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="STO_FULL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STO_FULL",
    label="LBL_STO_FULL",
    desc="DESC_STO_FULL",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class StochasticFull extends Study
{
  /**
   * RAW holds the unsmoothed %K. It is stored but never exported or drawn, and serves only as the
   * source for the %K smoothing average.
   */
  public enum Values { K, D, RAW }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // This key is read only through kSmoothing, so a subclass that overrides kSmoothing ignores
    // it. The smoothing uses the same MA method as %D.
    inputs.addRow(new IntegerDescriptor("period", get("K_PERIOD"), 14, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("kPeriod", get("K_SMOOTHING"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("dPeriod", get("D_PERIOD"), 3, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("K"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("D"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("K"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("D"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period", "kPeriod", "dPeriod", "method");
    desc.exportValue(new ValueDescriptor(Values.K, get("K"), "period", "kPeriod", "dPeriod", "method"));
    desc.exportValue(new ValueDescriptor(Values.D, get("D"), "period", "kPeriod", "dPeriod", "method"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.K, "line");
    desc.declarePath(Values.D, "line2");
    desc.declareIndicator(Values.K, "ind");
    desc.declareIndicator(Values.D, "ind2");
    desc.setRangeKeys(Values.K, Values.D);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Warm-up is the sum of the three periods: with defaults, 14 + 3 + 3 = 20 bars.
    setMinBars(getSettings().getInteger("period", 14) + kSmoothing() + getSettings().getInteger("dPeriod", 3));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period", 14);
    Double raw = series.stochasticK(index, period);
    if (raw == null) return;
    // RAW must be stored before the smoothing call, because series.ma reads the RAW key from the
    // series.
    series.setDouble(index, Values.RAW, raw);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    // With a smoothing period of 1 the average is skipped and %K equals the raw value, which is
    // how the fast variant behaves.
    Double k = kSmoothing() == 1 ? raw : series.ma(method, index, kSmoothing(), Values.RAW);
    // Holds %K back until both windows have filled. With defaults that is 14 + 3 - 1 = 16, so %K
    // is first written at index 16; with smoothing 1 it starts at index 14.
    if (k == null || index < period + kSmoothing() - 1) return;
    series.setDouble(index, Values.K, k);
    // %D averages the stored K key, so K has to be written first.
    Double d = series.ma(method, index, getSettings().getInteger("dPeriod", 3), Values.K);
    if (d == null) return;
    series.setDouble(index, Values.D, d);
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    // Both tests use this bar's %K against the guides. A buy needs %K strictly below the bottom
    // guide (20 by default), so a value of exactly 20 never buys. A crossing that happens between
    // the guides signals nothing.
    boolean buy = k < bottom && crossedAbove(series, index, Values.K, Values.D), sell = k > top && crossedBelow(series, index, Values.K, Values.D);
    // Both flags are written on every bar that gets this far, false included.
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getClose(index);
    // The marker sits at the %K value, while the signal reports the close, which is also rounded
    // into the message.
    if (buy) signal(ctx, index, Signals.BUY, k, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, k, get("SELL_PRICE", Util.round(price, 4)), price);
    // This is reached only when RAW, K and D were all produced; any earlier return leaves the bar
    // unmarked.
    series.setComplete(index);
  }

  /** The %K smoothing period. */
  protected int kSmoothing() { return getSettings().getInteger("kPeriod", 3); }

  /**
   * Adds a figure only when the marker setting exists and is enabled, but calls ctx.signal in
   * every case, so signals still fire with markers off. Buy markers use the BOTTOM position and
   * sell markers use TOP.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
