/*
 * Computes Williams %R on each bar and raises buy and sell signals when it crosses out of the
 * guide zones. initialize declares the period, the line, the guides and the markers. calculate
 * finds the period's highest high and lowest low and stores the value. It then compares that value
 * with the previous bar's against the current guide settings. Any crossing goes to signal, which
 * draws an optional marker and reports the signal to the context.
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
 * Larry Williams' %R: where the close stands in the range of the period, -100 (highest high - close) /
 * (highest high - lowest low), from -100 (at the low) to 0 (at the high).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="WILL_R",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WILL_R",
    label="LBL_WILL_R",
    desc="DESC_WILL_R",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class WilliamsR extends Study
{
  public enum Values { WR }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_WILL_R"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_WILL_R"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), -20, -100, 0, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -80, -100, 0, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.WR, get("LBL_WILL_R"), "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.WR, "line");
    desc.declareIndicator(Values.WR, "ind");
    desc.setRangeKeys(Values.WR);
    desc.setMinTopValue(0);
    desc.setMaxBottomValue(-100);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The first value needs a full period of bars, which calculate also enforces with its index
    // check.
    setMinBars(getSettings().getInteger("period", 14));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 14);
    // With period 14 the first bar computed is index 13, the first with 14 bars behind it.
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    double high = series.highest(index, period, Enums.BarInput.HIGH), low = series.lowest(index, period, Enums.BarInput.LOW);
    // A flat range would divide by zero, so this bar gets no value. The next bar then finds no
    // previous value and signals nothing.
    if (high == low) return;
    // For high 110, low 100 and close 104: -100 × 6 / 10 = -60.
    series.setDouble(index, Values.WR, -100 * (high - series.getClose(index)) / (high - low));
    // The guides are read on every bar, so moving a guide changes where later signals fall.
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    Double prev = series.getDouble(index - 1, Values.WR);
    double value = series.getDouble(index, Values.WR, 0);
    // Buy on a rise out of the bottom zone, e.g. -85 then -75 with the bottom guide at -80. Sell
    // on a fall out of the top zone, e.g. -15 then -25 with the top guide at -20. A missing
    // previous value gives neither.
    boolean buy = prev != null && prev <= bottom && value > bottom, sell = prev != null && prev >= top && value < top;
    // Both flags are written on every computed bar, false when there is no crossing, so the
    // exported boolean values always have an entry there.
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getClose(index);
    // The message shows the close rounded to 4 decimals, while the marker sits at the %R value.
    if (buy) signal(ctx, index, Signals.BUY, value, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, value, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    // A missing or disabled marker only skips the drawing. The buy marker takes the BOTTOM
    // position and the sell marker the TOP.
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    // Reported to the context whether or not a marker was drawn.
    ctx.signal(index, signal, msg, price);
  }
}
