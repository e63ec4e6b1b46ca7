/*
 * Computes the Ultimate Oscillator for each bar. calculate stores the bar's buying pressure and
 * true range in the data series, average sums them over each of three windows, and calculate
 * blends the three ratios into one value between 0 and 100. Signals come from the value leaving
 * the bottom or top zone rather than from line crossings. signal draws an optional marker and
 * always emits the platform signal.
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
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Williams' Ultimate Oscillator: buying pressure (close - min(low, previous close)) over true range,
 * summed over three periods (7, 14, 28) and weighted 4:2:1, as a percent.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ULT_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ULT_OSC",
    label="LBL_ULT_OSC",
    desc="DESC_ULT_OSC",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class UltimateOsc extends Study
{
  /**
   * BP and TR are per-bar keys kept only as inputs to the sums; UO is the only value exported.
   */
  public enum Values { UO, BP, TR }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 7, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 14, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 28, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ULT_OSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_ULT_OSC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.UO, get("LBL_ULT_OSC"), "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.UO, "line");
    desc.declareIndicator(Values.UO, "ind");
    desc.setRangeKeys(Values.UO);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Warm-up is the longest window plus one earlier bar for the previous close: 28 + 1 = 29 bars
    // with defaults.
    setMinBars(getSettings().getInteger("period3", 28) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous close, so nothing is stored for it.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double prevClose = series.getClose(index - 1);
    // Example: previous close 10, low 9, high 12 and close 11 give a low of 9, BP 11 - 9 = 2 and
    // TR 12 - 9 = 3.
    double low = Math.min(series.getLow(index), prevClose);
    series.setDouble(index, Values.BP, series.getClose(index) - low);
    series.setDouble(index, Values.TR, Math.max(series.getHigh(index), prevClose) - low);
    int p1 = getSettings().getInteger("period", 7), p2 = getSettings().getInteger("period2", 14), p3 = getSettings().getInteger("period3", 28);
    // UO starts only once the index exceeds the longest period, which is index 29 with defaults;
    // BP and TR exist only from bar 1 on.
    if (index <= Math.max(p1, Math.max(p2, p3))) return;
    double a1 = average(series, index, p1), a2 = average(series, index, p2), a3 = average(series, index, p3);
    // The weights 4, 2 and 1 sum to 7, so the blend stays in the ratios' 0 to 1 range before
    // scaling to percent. Example: ratios of 0.6, 0.5 and 0.4 give 100 * 3.8 / 7 ≈ 54.29.
    series.setDouble(index, Values.UO, 100 * (4 * a1 + 2 * a2 + a3) / 7);
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    Double prev = series.getDouble(index - 1, Values.UO);
    double value = series.getDouble(index, Values.UO, 0);
    // A buy needs the previous UO at or below the bottom guide and the current UO above it; a sell
    // is the mirror case at the top guide. Example: with a bottom of 30, a previous 29.5 and a
    // current 31 give a buy. On the first UO bar the previous value is null, so neither signal
    // fires.
    boolean buy = prev != null && prev <= bottom && value > bottom, sell = prev != null && prev >= top && value < top;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getClose(index);
    if (buy) signal(ctx, index, Signals.BUY, value, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, value, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private static double average(DataSeries series, int index, int period)
  {
    // A zero true range sum over the window yields a ratio of 0 instead of dividing by zero.
    double tr = series.sum(index, period, Values.TR);
    return tr == 0 ? 0 : series.sum(index, period, Values.BP) / tr;
  }

  /**
   * Draws the marker only if its setting exists and is enabled, and calls ctx.signal in every
   * case.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
