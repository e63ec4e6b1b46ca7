/*
 * Takes a fast and a slow moving average of one input with the same method, stores their
 * combination from value as MACD, averages that into a signal line and stores MACD less the signal
 * as a histogram. Buys and sells come from MACD crossing the signal line. signal draws an optional
 * marker and then raises the signal through the data context. calculate has to store MACD on a bar
 * before it asks for the signal average, because that average reads the MACD series back. onLoad
 * sizes the history from the slow and signal periods.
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
 * Appel's Moving Average Convergence/Divergence: the fast average less the slow average of the input
 * (exponential 12 and 26 by default), its signal line (the 9 bar average of MACD) and the histogram
 * of MACD less the signal. A buy is signalled when MACD crosses above the signal line, a sell when it
 * crosses below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MACD",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MACD",
    label="LBL_MACD",
    desc="DESC_MACD",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class MACD extends Study
{
  /**
   * HIST is declared as bars, while MACD and SIGNAL are declared as lines.
   */
  public enum Values { MACD, SIGNAL, HIST }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // This one method setting applies to both the fast and slow averages; the signal line has its
    // own method setting.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 12, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method2", get("SIGNAL_METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_MACD"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bars", get("HISTOGRAM"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MACD"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("HISTOGRAM"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.MACD, get("LBL_MACD"), "input", "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.HIST, get("HISTOGRAM"), "input", "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.MACD, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareBars(Values.HIST, "bars");
    desc.declareIndicator(Values.MACD, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.declareIndicator(Values.HIST, "ind3");
    desc.setRangeKeys(Values.MACD, Values.SIGNAL, Values.HIST);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the slow plus signal periods, which gives (26 + 9) * 2 = 70 bars with the defaults.
    setMinBars((getSettings().getInteger("period2", 26) + getSettings().getInteger("period3", 9)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Read once and shared by both averages, so fast and slow always use the same method.
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Double fast = series.ma(method, index, getSettings().getInteger("period", 12), input);
    Double slow = series.ma(method, index, getSettings().getInteger("period2", 26), input);
    // MACD is stored only once both averages exist; otherwise the bar ends unset and is not marked
    // complete.
    if (fast == null || slow == null) return;
    // Goes through value so that a subclass can replace the difference without touching calculate.
    // This is stored before the signal average below, which reads the MACD series.
    series.setDouble(index, Values.MACD, value(fast, slow));
    Double signal = series.ma(getSettings().getMAMethod("method2", Enums.MAMethod.EMA), index, getSettings().getInteger("period3", 9), Values.MACD);
    // The signal line needs period3 MACD values.
    if (signal == null || index < getSettings().getInteger("period2", 26) + getSettings().getInteger("period3", 9)) return;
    // With the defaults the guard first passes at index 26 + 9 = 35. Below that, MACD is stored
    // but there is no signal, histogram or crossing, and the bar is not marked complete.
    series.setDouble(index, Values.SIGNAL, signal);
    // Histogram example: MACD at 1.5 against a signal of 1.2 stores 0.3, so the histogram is
    // positive while MACD is above its signal.
    series.setDouble(index, Values.HIST, series.getDouble(index, Values.MACD) - signal);
    boolean buy = crossedAbove(series, index, Values.MACD, Values.SIGNAL), sell = crossedBelow(series, index, Values.MACD, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Marker height is the MACD value, and the reported price is the bar's close.
    double price = series.getClose(index), y = series.getDouble(index, Values.MACD, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /** The oscillator of the two averages: their difference here. */
  protected double value(double fast, double slow) { return fast - slow; }

  /**
   * The marker is drawn only if its setting exists and is enabled, but the context signal is
   * raised either way. Buy markers go below the point and sell markers above it.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
