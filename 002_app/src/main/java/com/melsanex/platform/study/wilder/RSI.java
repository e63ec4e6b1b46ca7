/*
 * Computes the RSI in two steps per bar. It first stores the gain and loss of the chosen input
 * against the previous bar, then averages those with the chosen moving-average method over the
 * period and converts the pair to a value between 0 and 100. Once an RSI also exists on the
 * previous bar, a move back up through the bottom guide or back down through the top guide sets
 * the boolean values, draws a marker and raises a platform signal. The static rsi method holds the
 * formula and is public.
 */
package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Wilder's Relative Strength Index: 100 - 100/(1 + RS), RS being the smoothed gains over the
 * smoothed losses of the input over the period (Wilder's smoothing by default). A buy is signalled
 * when the RSI rises back above the bottom guide, a sell when it falls back below the top guide.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="RSI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_RSI",
    label="LBL_RSI",
    desc="DESC_RSI",
    menu="MENU_WELLES_WILDER",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class RSI extends Study
{
  /**
   * UP and DOWN hold each bar's gain and loss and feed the averages; only RSI is exported and
   * drawn.
   */
  public enum Values { RSI, UP, DOWN }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA), new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_RSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // calculate reads the guide values as signal thresholds, so moving the top or bottom guide
    // also moves where signals fire.
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 1, 100, 1, true));
    GuideDescriptor mid = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 1, 100, 1, true);
    mid.setDash(new float[] {3, 3});
    guides.addRow(mid);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 1, 100, 1, true));
    var shading = tab.addGroup(get("SHADING"));
    // Shading fills between a guide and the "line" path, so these keys must match the guide and
    // path keys declared here.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.RSI, get("LBL_RSI"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.RSI, "line");
    desc.declareIndicator(Values.RSI, "ind");
    desc.setRangeKeys(Values.RSI);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Requests three periods of history, 42 bars with the default period of 14.
    setMinBars(getSettings().getInteger("period", 14) * 3);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous value to take a difference from.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period", 14);
    // A missing input value counts as 0 here. A close of 101.5 after 100 gives UP 1.5 and DOWN 0,
    // and a fall of 0.8 gives UP 0 and DOWN 0.8.
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    // UP and DOWN exist from bar 1, so with period 14 the first full window is bars 1 to 14 and
    // the first RSI can appear at bar 14. Earlier bars keep their gains and losses for later
    // averages.
    if (index < period) return;
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);
    Double up = series.ma(method, index, period, Values.UP);
    Double down = series.ma(method, index, period, Values.DOWN);
    // If either average is unavailable, the bar gets no RSI and no signal values and is left
    // incomplete.
    if (up == null || down == null) return;
    double rsi = rsi(up, down);
    series.setDouble(index, Values.RSI, rsi);

    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    Double prev = series.getDouble(index - 1, Values.RSI);
    // A buy needs the previous RSI at or below the bottom guide and this one above it. With the
    // guide at 30, 29.4 then 31.0 signals, but 30.5 then 31.0 does not. The first RSI bar never
    // signals because prev is null.
    boolean buy = prev != null && prev <= bottom && rsi > bottom;
    // A sell mirrors this at the top guide: 70 or above on the previous bar, then below it.
    boolean sell = prev != null && prev >= top && rsi < top;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The signal price is this bar's input value, not necessarily the close, while the markers sit
    // at the RSI value.
    double price = series.getDouble(index, input, 0);
    if (buy) signal(ctx, index, Signals.BUY, "upMarker", Enums.Position.BOTTOM, rsi, get("BUY_PRICE_RSI", Util.round(price, 4), Util.round(rsi, 2)), price);
    if (sell) signal(ctx, index, Signals.SELL, "downMarker", Enums.Position.TOP, rsi, get("SELL_PRICE_RSI", Util.round(price, 4), Util.round(rsi, 2)), price);
    series.setComplete(index);
  }

  /** 100 - 100/(1 + up/down); 100 when there were no losses (50 when there was no move at all). */
  public static double rsi(double up, double down)
  {
    // A zero loss average would divide by zero, so it is handled first: gains alone give 100, and
    // no movement gives the neutral 50.
    if (down == 0) return up == 0 ? 50 : 100;
    // An up average of 2 and a down average of 1 give RS 2 and 100 - 100/3 = 66.67; equal averages
    // give 50.
    return 100 - 100 / (1 + up / down);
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
