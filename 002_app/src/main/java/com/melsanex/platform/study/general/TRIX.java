/*
 * Computes TRIX for each bar by chaining three exponential averages through the data series,
 * taking the one-bar percent change of the last one, and averaging that into a signal line.
 * calculate writes EMA1, EMA2 and EMA3 in order, because each ema call reads the previous key back
 * from the series, and any null result stops the bar. Crossings of TRIX and the signal line set
 * the BUY and SELL flags and call signal, which draws an optional marker and always emits the
 * platform signal.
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
 * Hutson's TRIX: the one bar percent rate of change of a triple smoothed exponential average of the
 * input, with a signal line (its average). A buy is signalled when TRIX crosses above the signal
 * line, a sell when it crosses below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="TRIX",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TRIX",
    label="LBL_TRIX",
    desc="DESC_TRIX",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class TRIX extends Study
{
  /**
   * EMA1 to EMA3 are intermediate keys stored only so the next stage can average them; they are
   * never exported or drawn.
   */
  public enum Values { TRIX, SIGNAL, EMA1, EMA2, EMA3 }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 15, 1, 9999, 1));
    // The signal method and the signal period share one row. The method defaults to EMA but can be
    // changed, unlike the three fixed exponential stages.
    inputs.addRow(new MAMethodDescriptor("method", get("SIGNAL_METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_TRIX"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_TRIX"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The guide is at zero by default, with a 0.1 step over -999 to 999, since TRIX is a signed
    // percent.
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.TRIX, get("LBL_TRIX"), "input", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.TRIX, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.TRIX, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.TRIX, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Warm-up is four times the period plus the signal period: with defaults, 15 * 4 + 9 = 69
    // bars.
    setMinBars(getSettings().getInteger("period", 15) * 4 + getSettings().getInteger("period2", 9));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period", 15);
    // The source field comes from the "input" setting, which is the close by default.
    Double e1 = series.ema(index, period, getSettings().getInput("input", Enums.BarInput.CLOSE));
    if (e1 == null) return;
    series.setDouble(index, Values.EMA1, e1);
    Double e2 = series.ema(index, period, Values.EMA1);
    if (e2 == null) return;
    series.setDouble(index, Values.EMA2, e2);
    Double e3 = series.ema(index, period, Values.EMA2);
    if (e3 == null) return;
    series.setDouble(index, Values.EMA3, e3);
    // The change is measured against the previous bar's stored EMA3, so EMA3 must exist at index -
    // 1 as well.
    Double prev = series.getDouble(index - 1, Values.EMA3);
    // A missing or zero previous EMA3 ends the bar, which prevents division by zero.
    if (prev == null || prev == 0) return;
    // Example: a previous EMA3 of 50 and a current one of 50.5 give 100 * 0.5 / 50 = 1.0 percent.
    series.setDouble(index, Values.TRIX, 100 * (e3 - prev) / prev);
    // The signal line averages the stored TRIX key, so TRIX must be written first.
    Double signal = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period2", 9), Values.TRIX);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    // There is no guide threshold: every crossing signals, on either side of the zero line.
    boolean buy = crossedAbove(series, index, Values.TRIX, Values.SIGNAL), sell = crossedBelow(series, index, Values.TRIX, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The marker is placed at this bar's TRIX value, read back with 0 as the fallback; the signal
    // reports the close.
    double price = series.getClose(index), y = series.getDouble(index, Values.TRIX, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * Draws the marker only if its setting exists and is enabled, but calls ctx.signal regardless.
   * Buy markers use BOTTOM and sell markers use TOP.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
