/*
 * Computes MAMA and FAMA bar by bar on top of the Hilbert-transform state of ICyclePeriod, and
 * raises buy and sell signals where the two lines cross. calculate first lets the inherited
 * hilbert step fill the I1 and Q1 values and turns them into a phase. It then derives the
 * smoothing factor from the change in phase since the previous bar and updates both averages from
 * their previous-bar values. The PHASE, MAMA and FAMA values stored on each bar are the state that
 * the next bar reads.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general2.ICyclePeriod;

/**
 * Ehlers' MESA Adaptive Moving Average: the phase of the Hilbert transform (see ICyclePeriod) sets
 * the smoothing factor, alpha = fast limit / phase change, kept between the slow and fast limits.
 * MAMA = alpha price + (1 - alpha) MAMA1; the following average FAMA = alpha/2 MAMA + (1 - alpha/2)
 * FAMA1. A buy is signalled when MAMA crosses above FAMA, a sell when it crosses below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MAMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MAMA",
    label="LBL_MAMA",
    desc="DESC_MAMA",
    menu="MENU_JOHN_EHLERS",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class Mama extends ICyclePeriod
{
  /**
   * PHASE is stored but given no path; it serves only as the previous-bar phase for the next
   * calculation.
   */
  public enum Lines { MAMA, FAMA, PHASE }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new DoubleDescriptor("fast", get("FAST_LIMIT"), 0.5, 0.01, 1, 0.01), new DoubleDescriptor("slow", get("SLOW_LIMIT"), 0.05, 0.01, 1, 0.01));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_MAMA"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("FAMA"), defaults.getBlue(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MAMA"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("FAMA"), defaults.getBlue(), null, false, true, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "fast", "slow");
    desc.exportValue(new ValueDescriptor(Lines.MAMA, get("LBL_MAMA"), "input", "fast", "slow"));
    desc.exportValue(new ValueDescriptor(Lines.FAMA, get("FAMA"), "input", "fast", "slow"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Lines.MAMA, "line");
    desc.declarePath(Lines.FAMA, "line2");
    desc.declareIndicator(Lines.MAMA, "ind");
    desc.declareIndicator(Lines.FAMA, "ind2");
    desc.setRangeKeys(Lines.MAMA, Lines.FAMA);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // When the inherited Hilbert step returns false, nothing is stored for the bar and it is not
    // marked complete.
    if (!hilbert(series, index)) return;
    double price = series.getDouble(index, getSettings().getInput("input", Enums.BarInput.MIDPOINT), 0);
    double i1 = series.getDouble(index, Values.I1, 0), q1 = series.getDouble(index, Values.Q1, 0);
    // atan gives degrees between -90 and 90; when I1 is zero the previous bar's phase (or 0) is
    // reused, which avoids a division by zero.
    double phase = i1 != 0 ? Math.toDegrees(Math.atan(q1 / i1)) : series.getDouble(index - 1, Lines.PHASE, 0);
    series.setDouble(index, Lines.PHASE, phase);
    // The drop in phase since the last bar, floored at 1; a missing previous phase defaults to
    // this phase, which gives 0 and so 1. Example: 30 then 20 degrees gives 10.
    double deltaPhase = Math.max(1, series.getDouble(index - 1, Lines.PHASE, phase) - phase);
    double fast = getSettings().getDouble("fast", 0.5), slow = getSettings().getDouble("slow", 0.05);
    // With the defaults, a change of 10 gives 0.5 / 10 = 0.05; a change of 1 or a rising phase
    // gives 0.5; the result is kept between slow and fast.
    double alpha = Math.max(slow, Math.min(fast, fast / deltaPhase));
    // On the first computed bar the missing previous MAMA defaults to the price, so MAMA starts
    // equal to it.
    double mama = alpha * price + (1 - alpha) * series.getDouble(index - 1, Lines.MAMA, price);
    // FAMA follows MAMA at half the smoothing factor, starting from MAMA where no previous FAMA
    // exists.
    double fama = 0.5 * alpha * mama + (1 - 0.5 * alpha) * series.getDouble(index - 1, Lines.FAMA, mama);
    series.setDouble(index, Lines.MAMA, mama);
    series.setDouble(index, Lines.FAMA, fama);
    // Tested only after both values for this bar are stored, since the tests receive the series
    // and the keys rather than the values.
    boolean buy = crossedAbove(series, index, Lines.MAMA, Lines.FAMA), sell = crossedBelow(series, index, Lines.MAMA, Lines.FAMA);
    // Both flags are written on every computed bar, false included.
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double close = series.getClose(index);
    if (buy || sell)
    {
      String msg = get(buy ? "BUY_PRICE" : "SELL_PRICE", Util.round(close, 4));
      MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
      // A buy marker sits at the bar's low and a sell marker at its high; an absent or disabled
      // marker skips the figure but not the signal below.
      if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(series.getStartTime(index), buy ? series.getLow(index) : series.getHigh(index)), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
      ctx.signal(index, buy ? Signals.BUY : Signals.SELL, msg, close);
    }
    series.setComplete(index);
  }
}
