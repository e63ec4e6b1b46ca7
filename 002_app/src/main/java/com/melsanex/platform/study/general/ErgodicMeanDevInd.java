/*
 * Computes an ergodic mean deviation oscillator with a signal line and crossing signals. calculate
 * chains exponential averages through the data series. The input's deviation from its period
 * average is stored as DEV and ABS_DEV, each is smoothed by period2 into DEV1 and ABS_DEV1 and
 * then by period3, and 100 times their ratio becomes EMDI. A period4 average of EMDI is the signal
 * line. Each stage averages values the previous stage stored on earlier bars, so the writes must
 * keep this order, and a null average stops the bar at that stage. Crossings of EMDI and its
 * signal set the BUY and SELL flags and go through signal for the marker and alert.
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
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Blau's Ergodic Mean Deviation Indicator: the deviation of the close from its exponential average,
 * double smoothed, as a percent of the double smoothed absolute deviation, with a signal line.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ERGODIC_MDI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ERGODIC_MDI",
    label="LBL_ERGODIC_MDI",
    desc="DESC_ERGODIC_MDI",
    menu="MENU_WILLIAM_BLAU",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class ErgodicMeanDevInd extends Study
{
  /**
   * Only EMDI and SIGNAL are exported and drawn. DEV, ABS_DEV, DEV1 and ABS_DEV1 are intermediate
   * stages kept in the series so the next ema call can average them.
   */
  public enum Values { EMDI, SIGNAL, DEV, ABS_DEV, DEV1, ABS_DEV1 }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 5, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SMOOTH_PERIOD1"), 20, 1, 9999, 1), new IntegerDescriptor("period3", get("SMOOTH_PERIOD2"), 5, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period4", get("SIGNAL_PERIOD"), 3, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ERGODIC_MDI"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_ERGODIC_MDI"), defaults.getBlue(), null, false, true, true));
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
    desc.setLabelSettings("input", "period", "period2", "period3", "period4");
    desc.exportValue(new ValueDescriptor(Values.EMDI, get("LBL_ERGODIC_MDI"), "input", "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.EMDI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.EMDI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.EMDI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the sum of all four periods, (5 + 20 + 5 + 3) * 2 = 66 bars by default, since each
    // exponential stage starts from the stored output of the one before.
    setMinBars((getSettings().getInteger("period", 5) + getSettings().getInteger("period2", 20) + getSettings().getInteger("period3", 5) + getSettings().getInteger("period4", 3)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double ma = series.ema(index, getSettings().getInteger("period", 5), input);
    // Without the first average no deviation can be formed, so nothing is stored for this bar.
    if (ma == null) return;
    // The deviation uses the same input as the average, taking 0 if that input is missing. A close
    // of 102 against an average of 100 stores 2 as the deviation and 2 as the absolute deviation;
    // 98 would store -2 and 2.
    double dev = series.getDouble(index, input, 0) - ma;
    series.setDouble(index, Values.DEV, dev);
    series.setDouble(index, Values.ABS_DEV, Math.abs(dev));
    int p2 = getSettings().getInteger("period2", 20), p3 = getSettings().getInteger("period3", 5);
    // The signed and absolute deviations are smoothed with the same period, so the ratio formed
    // later compares like with like.
    Double d1 = series.ema(index, p2, Values.DEV), a1 = series.ema(index, p2, Values.ABS_DEV);
    if (d1 == null || a1 == null) return;
    series.setDouble(index, Values.DEV1, d1);
    series.setDouble(index, Values.ABS_DEV1, a1);
    Double d2 = series.ema(index, p3, Values.DEV1), a2 = series.ema(index, p3, Values.ABS_DEV1);
    if (d2 == null || a2 == null) return;
    // Dividing the smoothed signed deviation by the smoothed absolute one gives a percent; 1.5
    // over 3 gives 50. A zero absolute average writes 0 instead of dividing by zero.
    series.setDouble(index, Values.EMDI, a2 == 0 ? 0 : 100 * d2 / a2);
    // The signal line is averaged from stored EMDI values, so it can only form once period4 worth
    // of EMDI exists.
    Double signal = series.ema(index, getSettings().getInteger("period4", 3), Values.EMDI);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    // The inherited crossedAbove and crossedBelow helpers read the stored EMDI and SIGNAL, so both
    // must already be written for this bar.
    boolean buy = crossedAbove(series, index, Values.EMDI, Values.SIGNAL), sell = crossedBelow(series, index, Values.EMDI, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The marker is placed at the EMDI value, while the close is the price passed with the signal.
    double price = series.getClose(index), y = series.getDouble(index, Values.EMDI, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * Draws a marker below the line for a buy and above it for a sell, but only when the matching
   * marker setting exists and is enabled. The signal is reported to the context either way.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
