/*
 * Computes the DecisionPoint Price Momentum Oscillator and its signal line, and flags buy and sell
 * crossings. calculate runs as a chain over bars. The one-bar percent change of the input feeds
 * the first smoothing, stored under SMOOTH1. Ten times that feeds the second smoothing, stored as
 * PMO, and an exponential average of PMO gives SIGNAL. Each smoothing reads its own value from the
 * previous bar, so bars must be calculated in order, and crossings go through signal, which draws
 * an optional marker and reports to the context.
 */
package com.melsanex.platform.study.general2;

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
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Carl Swenlin's DecisionPoint Price Momentum Oscillator: the one bar percent rate of change, smoothed
 * with a 2/35 factor, times 10, smoothed again with a 2/20 factor; the signal line is its 10 bar
 * exponential average.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PMO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PMO",
    label="LBL_PMO",
    desc="DESC_PMO",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class DecisionPointPMO extends Study
{
  /**
   * SMOOTH1 is only an intermediate value carried from bar to bar; it is neither exported nor
   * drawn.
   */
  public enum Values { PMO, SIGNAL, SMOOTH1 }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The input also supplies the price shown in signal messages, not only the rate of change.
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("SMOOTH_PERIOD1"), 35, 1, 9999, 1), new IntegerDescriptor("period2", get("SMOOTH_PERIOD2"), 20, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 10, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PMO"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_PMO"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.PMO, get("LBL_PMO"), "input", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.PMO, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.PMO, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.PMO, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this is 35 + 20 + 10 = 65 bars.
    setMinBars(getSettings().getInteger("period", 35) + getSettings().getInteger("period2", 20) + getSettings().getInteger("period3", 10));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The rate of change needs the previous bar.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double prevPrice = series.getDouble(index - 1, input, 0);
    // A zero previous price would divide by zero, so the bar is skipped. The next bar then finds
    // no SMOOTH1 or PMO there and restarts both chains from its own values.
    if (prevPrice == 0) return;
    // For 50 then 51: 100 × (1.02 - 1) = 2.
    double roc = 100 * (series.getDouble(index, input, 0) / prevPrice - 1);
    // The smoothing factors are 2/n (not 2/(n+1) as in an EMA); each starts from its first input.
    double s1 = series.getDouble(index - 1, Values.SMOOTH1, roc);
    // With period 35 the factor is about 0.057: a previous value of 1 and a change of 2 give 1 +
    // 0.057 × 1 ≈ 1.057.
    s1 += 2.0 / getSettings().getInteger("period", 35) * (roc - s1);
    series.setDouble(index, Values.SMOOTH1, s1);
    double pmo = series.getDouble(index - 1, Values.PMO, 10 * s1);
    // With period2 at 20 the factor is 0.1: a previous PMO of 5 and 10 × s1 = 10.57 give 5 + 0.1 ×
    // 5.57 ≈ 5.557.
    pmo += 2.0 / getSettings().getInteger("period2", 20) * (10 * s1 - pmo);
    series.setDouble(index, Values.PMO, pmo);
    Double signal = series.ema(index, getSettings().getInteger("period3", 10), Values.PMO);
    // Without a signal value the bar keeps its PMO but gets no signal flags and is not marked
    // complete.
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    // Both helpers compare PMO with SIGNAL, so SIGNAL must be stored before this line.
    boolean buy = crossedAbove(series, index, Values.PMO, Values.SIGNAL), sell = crossedBelow(series, index, Values.PMO, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The message price is the selected input, and the marker sits at the PMO value.
    double price = series.getDouble(index, input, 0), y = series.getDouble(index, Values.PMO, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    // A missing or disabled marker only skips the drawing; the signal is still reported below.
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
