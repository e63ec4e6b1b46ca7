/*
 * Computes a cycle oscillator from MACD, the fast EMA of the input minus the slow EMA. A
 * stochastic of MACD over the cycle gives K1, which smooth turns into PF. A stochastic of PF gives
 * K2, which is smoothed into STC, from 0 to 100. stoch and smooth both read the previous bar's
 * stored output, so each bar depends on the bar before it having been calculated. BUY is set when
 * STC rises through the bottom guide and SELL when it falls through the top guide.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Schaff's Trend Cycle: a stochastic of MACD (fast 23, slow 50) over the cycle, smoothed by the
 * factor, then a stochastic of that, smoothed again, from 0 to 100. It turns sooner than MACD.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="STC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STC",
    label="LBL_STC",
    desc="DESC_STC",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class SchaffTrendCycle extends Study
{
  /**
   * K1 and K2 are stored only so that stoch can return the previous bar's value when a window is
   * flat. PF feeds the second stochastic.
   */
  public enum Values { STC, MACD, PF, K1, K2 }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 23, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 50, 1, 9999, 1));
    // The factor is limited to 0.01..1. At 1, smooth returns x unchanged.
    inputs.addRow(new IntegerDescriptor("period3", get("CYCLE"), 10, 1, 9999, 1), new DoubleDescriptor("factor", get("FACTOR"), 0.5, 0.01, 1, 0.01));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_STC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_STC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 75, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 25, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "factor");
    desc.exportValue(new ValueDescriptor(Values.STC, get("LBL_STC"), "input", "period", "period2", "period3", "factor"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.STC, "line");
    desc.declareIndicator(Values.STC, "ind");
    desc.setRangeKeys(Values.STC);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Slow period plus twice the cycle: with defaults, 50 + 20 = 70 bars.
    setMinBars(getSettings().getInteger("period2", 50) + getSettings().getInteger("period3", 10) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double fast = series.ema(index, getSettings().getInteger("period", 23), input), slow = series.ema(index, getSettings().getInteger("period2", 50), input);
    // MACD starts only once both EMAs have values, which is set by the slower period.
    if (fast == null || slow == null) return;
    series.setDouble(index, Values.MACD, fast - slow);
    int cycle = getSettings().getInteger("period3", 10);
    double factor = getSettings().getDouble("factor", 0.5);
    // Each stochastic keeps its last value while its window is flat.
    double k1 = stoch(series, index, cycle, Values.MACD, Values.K1);
    // The stored K1 is what the next bar's stoch reads back when its MACD window is flat.
    series.setDouble(index, Values.K1, k1);
    // smooth stores PF itself and returns it. The second stochastic then takes its range over the
    // stored PF series.
    double pf = smooth(series, index, Values.PF, k1, factor);
    double k2 = stoch(series, index, cycle, Values.PF, Values.K2);
    series.setDouble(index, Values.K2, k2);
    // STC is stored inside smooth, so the returned value is not needed here.
    smooth(series, index, Values.STC, k2, factor);
    // STC is stored from the first MACD bar on, but signal flags start only at index period2 + 2 ×
    // cycle, which is 70 with defaults.
    if (index < getSettings().getInteger("period2", 50) + 2 * cycle) return;
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    Double prev = series.getDouble(index - 1, Values.STC);
    double value = series.getDouble(index, Values.STC, 0);
    // With bottom 25, a move from 20 to 30 is a buy. With top 75, a move from 80 to 70 is a sell.
    // A value that stays beyond a guide does not repeat the signal.
    boolean buy = prev != null && prev <= bottom && value > bottom, sell = prev != null && prev >= top && value < top;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getDouble(index, input, 0);
    if (buy) signal(ctx, index, Signals.BUY, value, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, value, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * Places the current key value within the range of the last period values, from 0 at the low to
   * 100 at the high. For example, low -2, high 2 and current 1 give 75. In a flat window it
   * returns the previous bar's stored out value, or 50 when there is none.
   */
  private static double stoch(DataSeries series, int index, int period, Object key, Object out)
  {
    double high = series.highest(index, period, key), low = series.lowest(index, period, key);
    if (high == low) return series.getDouble(index - 1, out, 50);
    return 100 * (series.getDouble(index, key, 0) - low) / (high - low);
  }

  /** value[i] = value[i-1] + factor (x - value[i-1]), starting from x. */
  private static double smooth(DataSeries series, int index, Object key, double x, double factor)
  {
    // With no previous value the series starts at x. For example, factor 0.5, previous 40 and x 60
    // give 50.
    Double prev = series.getDouble(index - 1, key);
    double v = prev == null ? x : prev + factor * (x - prev);
    series.setDouble(index, key, v);
    return v;
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    // Places the up marker below the value for a buy and the down marker above it for a sell, only
    // when the setting exists and is enabled. ctx.signal is called either way.
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
