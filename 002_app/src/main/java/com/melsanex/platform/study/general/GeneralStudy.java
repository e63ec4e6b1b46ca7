/*
 * Averages a chosen input over a set period and flags a buy on the bar where the input moves from
 * at or below its average to above it, and a sell for the reverse. initialize declares the
 * settings, exported values and signals, and onLoad sizes the required history from the period.
 * calculate runs per bar: it stores the average first, then derives a crossing from the previous
 * bar's stored average and input. signal draws an optional marker and then raises the signal
 * through the data context.
 */
package com.melsanex.platform.study.general;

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
 * A moving average of any input, a price or the value of another study on the chart, with a buy
 * signalled when the input crosses above its average and a sell when it crosses below: a signal
 * source for the general strategy.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="GENERAL_STUDY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_GENERAL_STUDY",
    label="LBL_GENERAL_STUDY",
    desc="DESC_GENERAL_STUDY",
    menu="MENU_GENERAL",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class GeneralStudy extends Study
{
  /**
   * Key of the stored average; calculate reads it back at the previous bar to test for a crossing,
   * so it has to be written on every bar that has a value.
   */
  public enum Values { MA }
  /**
   * Keys both the boolean values stored per bar and the signals raised through the context.
   */
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("MA"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("MA"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.MA, "line");
    desc.declareIndicator(Values.MA, "ind");
    desc.setRangeKeys(Values.MA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Requires twice the period in bars, which is 40 with the default of 20.
    setMinBars(getSettings().getInteger("period", 20) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), input);
    // The previous bar's input and average are read before any null check; at index 0, or before
    // the first average exists, they are null, and that only blocks the crossing tests below.
    Double value = series.getDouble(index, input), prevValue = series.getDouble(index - 1, input);
    Double prevMa = series.getDouble(index - 1, Values.MA);
    // Without both an average and an input value the bar is left unset and is not marked complete.
    if (ma == null || value == null) return;
    series.setDouble(index, Values.MA, ma);
    // The strict comparisons on the current bar mean buy and sell can never both hold, and a bar
    // where the input only touches its average fires neither. Example: 9.8 against an average of
    // 10.0, then 10.3 against 10.1, is a buy.
    boolean buy = prevMa != null && prevValue != null && prevValue <= prevMa && value > ma;
    boolean sell = prevMa != null && prevValue != null && prevValue >= prevMa && value < ma;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The marker sits at the input value, and the reported price is that same value rather than
    // the bar's close.
    if (buy) signal(ctx, index, Signals.BUY, value, get("BUY_PRICE", Util.round(value, 4)), value);
    if (sell) signal(ctx, index, Signals.SELL, value, get("SELL_PRICE", Util.round(value, 4)), value);
    series.setComplete(index);
  }

  /**
   * Draws the marker only when its setting exists and is enabled, but raises the context signal in
   * every case, so turning markers off does not stop signals. Buy markers go below the point and
   * sell markers above it.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
