/*
 * Computes a volatility oscillator. On each bar the standard deviation of the input over "period"
 * goes into UP if the input rose from the previous bar, into DOWN if it fell, and into neither if
 * it did not change. Both are averaged with the chosen method over "period2", and RVI is 100 times
 * the up average over the sum of the two. BUY is set when RVI rises through the top guide and SELL
 * when it falls through the bottom guide, and signal marks and reports each one.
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
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Dorsey's Relative Volatility Index: an RSI in which the standard deviation of the input over the
 * deviation period takes the place of the change: 100 times the smoothed deviations of the up bars over
 * those of all bars. A buy is signalled when it rises above the top guide, a sell when it falls below
 * the bottom guide.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_RVI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_RVI",
    label="LBL_RVI",
    desc="DESC_RVI",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class RelativeVolatilityIndex extends Study
{
  /**
   * UP and DOWN are per-bar working series that ma averages; only RVI is exported and plotted.
   */
  public enum Values { RVI, UP, DOWN }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The deviation period defaults to 10 and the smoothing period to 14, each limited to 1..9999.
    inputs.addRow(new IntegerDescriptor("period", get("STD_DEV_PERIOD"), 10, 1, 9999, 1), new IntegerDescriptor("period2", get("SMOOTH_PERIOD"), 14, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_RVI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_RVI"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The top and bottom guides are not only drawn. calculate reads their values as the buy and
    // sell thresholds, so moving a guide moves the signals.
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 60, 0, 100, 1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 40, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "method");
    desc.exportValue(new ValueDescriptor(Values.RVI, get("LBL_RVI"), "input", "period", "period2", "method"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.RVI, "line");
    desc.declareIndicator(Values.RVI, "ind");
    desc.setRangeKeys(Values.RVI);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Period plus twice period2: with defaults, 10 + 28 = 38 bars.
    setMinBars(getSettings().getInteger("period", 10) + getSettings().getInteger("period2", 14) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar to compare against.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double std = series.std(index, getSettings().getInteger("period", 10), input);
    // If no deviation is available for this bar, nothing is stored, so UP and DOWN start only
    // where std returns a value.
    if (std == null) return;
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    // For example, an input of 101 after 100 with a deviation of 1.5 stores UP 1.5 and DOWN 0. An
    // unchanged input stores 0 in both.
    series.setDouble(index, Values.UP, diff > 0 ? std : 0);
    series.setDouble(index, Values.DOWN, diff < 0 ? std : 0);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);
    int period2 = getSettings().getInteger("period2", 14);
    Double up = series.ma(method, index, period2, Values.UP), down = series.ma(method, index, period2, Values.DOWN);
    // Besides null averages, RVI waits until index period + period2, which is 24 with defaults.
    if (up == null || down == null || index < getSettings().getInteger("period", 10) + period2) return;
    // If both averages are 0, the result is the midpoint 50 instead of a division by zero. For
    // example, up 3 and down 1 give 100 × 3 / 4 = 75.
    double rvi = up + down == 0 ? 50 : 100 * up / (up + down);
    series.setDouble(index, Values.RVI, rvi);
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    // The previous RVI is null on the first RVI bar, and then neither signal fires.
    Double prev = series.getDouble(index - 1, Values.RVI);
    // A cross needs the previous value on or inside the guide. With top 60, a move from 58 to 62
    // or from 60 to 60.5 is a buy, but staying above 60 does not repeat it.
    boolean buy = prev != null && prev <= top && rvi > top, sell = prev != null && prev >= bottom && rvi < bottom;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The price reported is the selected input, not always the close.
    double price = series.getDouble(index, input, 0);
    if (buy) signal(ctx, index, Signals.BUY, rvi, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, rvi, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
