/*
 * Places the close within the high-low range of the last period bars on a 0 to 100 scale, smooths
 * it as two thirds of the previous stored value plus one third of the new one, and raises buy and
 * sell signals when the smoothed line crosses the guides. calculate writes OSCAR for the bar
 * first, then reads that value back together with the previous bar's value to test the crossings.
 * For each signal it finds, it calls signal, which draws a marker if that marker is enabled and
 * always reports the signal to the context.
 */
package com.melsanex.platform.study.general3;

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
 * Jim Sloman's OSCAR: where the close stands in the range of the last period bars, 100 (close -
 * lowest low) / (highest high - lowest low), smoothed as two thirds of the previous value plus a third
 * of the new one.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="OSCAR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OSCAR",
    label="LBL_OSCAR",
    desc="DESC_OSCAR",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class Oscar extends Study
{
  public enum Values { OSCAR }
  /**
   * These flags are exported as boolean values and declared as signals, so each bar carries both
   * flags.
   */
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 8, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_OSCAR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_OSCAR"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 65, 0, 100, 1, true));
    // The bottom guide at 35 and the top guide at 65 are the levels that calculate reads back for
    // the crossing tests.
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 35, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.OSCAR, get("LBL_OSCAR"), "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.OSCAR, "line");
    desc.declareIndicator(Values.OSCAR, "ind");
    desc.setRangeKeys(Values.OSCAR);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period", 8) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 8);
    // The first value is at index period - 1, where the window holds exactly bars 0 through period
    // - 1.
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    double high = series.highest(index, period, Enums.BarInput.HIGH), low = series.lowest(index, period, Enums.BarInput.LOW);
    // A flat range would divide by zero, so it maps to the midpoint of 50; for example, high 110,
    // low 100 and close 107 give x = 70.
    double x = high == low ? 50 : 100 * (series.getClose(index) - low) / (high - low);
    // With no previous value, the default x makes the first smoothed value equal x; for example,
    // previous 40 and x 70 give 26.67 + 23.33 = 50.
    series.setDouble(index, Values.OSCAR, series.getDouble(index - 1, Values.OSCAR, x) * 2 / 3 + x / 3);
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    // This is null on the first calculated bar, which therefore can never signal.
    Double prev = series.getDouble(index - 1, Values.OSCAR);
    double value = series.getDouble(index, Values.OSCAR, 0);
    // Buy needs a rise from at or below the bottom guide to above it, and sell needs a fall from
    // at or above the top guide to below it; with a bottom of 35, a move from 34 to 36 buys.
    boolean buy = prev != null && prev <= bottom && value > bottom, sell = prev != null && prev >= top && value < top;
    // Both flags are written on every bar, including false ones, so a recalculated bar clears any
    // earlier signal.
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getClose(index);
    // The message shows the close rounded to 4 places, and the unrounded close goes to the
    // context.
    if (buy) signal(ctx, index, Signals.BUY, value, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, value, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    // The marker sits at the indicator value at the bar's start time, below the line for a buy and
    // above it for a sell; it is drawn only if the setting exists and is enabled, while ctx.signal
    // below is called either way.
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
