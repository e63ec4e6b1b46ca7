/*
 * Computes two moving averages of one input and flags the bars where the fast one crosses the slow
 * one. Each average has its own method and period. initialize declares the settings, exported
 * values, paths and signals, and onLoad sets how many bars must load. calculate runs per bar: it
 * stores both averages first, because the cross tests take the series and the value keys. It then
 * stores the buy and sell flags and passes each raised flag to signal, which draws a marker and
 * raises the signal on the context.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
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
 * Two moving averages of the input, a fast and a slow one. A buy is signalled when the fast
 * average crosses above the slow one, a sell when it crosses below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MA_CROSS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_CROSS",
    label="LBL_MA_CROSS",
    desc="DESC_MA_CROSS",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class MACross extends Study
{
  /**
   * MA1 holds the fast average and MA2 the slow one; both are exported, drawn as paths and
   * indicators, and used as the range keys.
   */
  public enum Values { MA1, MA2 }
  /**
   * Stored per bar as boolean values and also declared as the study's signals.
   */
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("FAST_METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period", get("FAST_PERIOD"), 10, 1, 9999, 1));
    // The slow settings take the same range as the fast ones, and nothing checks that the slow
    // period is the longer one.
    inputs.addRow(new MAMethodDescriptor("method2", get("SLOW_METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("FAST_MA"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("SLOW_MA"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("FAST_MA"), defaults.getGreen(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SLOW_MA"), defaults.getRed(), null, false, true, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "method2", "period2");
    desc.exportValue(new ValueDescriptor(Values.MA1, get("FAST_MA"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.MA2, get("SLOW_MA"), "input", "method2", "period2"));
    // The flags are exported as boolean values with no setting keys, unlike the two averages.
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.MA1, "line");
    desc.declarePath(Values.MA2, "line2");
    desc.declareIndicator(Values.MA1, "ind");
    desc.declareIndicator(Values.MA2, "ind2");
    desc.setRangeKeys(Values.MA1, Values.MA2);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Bars to load are twice the longer period; with the defaults, fast 10 and slow 20 give 20 * 2
    // = 40.
    setMinBars(Math.max(getSettings().getInteger("period", 10), getSettings().getInteger("period2", 20)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Both averages read the same input; unset settings fall back to EMA with periods 10 and 20.
    Double ma1 = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 10), input);
    Double ma2 = series.ma(getSettings().getMAMethod("method2", Enums.MAMethod.EMA), index, getSettings().getInteger("period2", 20), input);
    // While either average is null, the bar stores nothing and is not marked complete, so no flags
    // or signals come from it.
    if (ma1 == null || ma2 == null) return;
    series.setDouble(index, Values.MA1, ma1);
    series.setDouble(index, Values.MA2, ma2);
    boolean buy = crossedAbove(series, index, Values.MA1, Values.MA2);
    boolean sell = crossedBelow(series, index, Values.MA1, Values.MA2);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The close is the signal price; it is rounded to 4 decimals only in the message text, while
    // the unrounded close goes to the signal.
    double price = series.getClose(index);
    // Buy markers sit at the bar's low with a bottom position, and sell markers at its high with a
    // top position.
    if (buy) signal(ctx, index, Signals.BUY, "upMarker", Enums.Position.BOTTOM, series.getLow(index), get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, "downMarker", Enums.Position.TOP, series.getHigh(index), get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * Draws the marker only when its setting exists and is enabled, but raises the signal on the
   * context either way, so turning a marker off does not silence the signal.
   */
  private void signal(DataContext ctx, int index, Signals signal, String markerKey, Enums.Position pos, double y, String msg, double price)
  {
    MarkerInfo marker = getSettings().getMarker(markerKey);
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), pos, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
