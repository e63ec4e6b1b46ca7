/*
 * Computes Blau's Ergodic MACD with its signal line and histogram, and flags crossings of the
 * first two. calculate runs a chain of exponential averages on each bar. Fast and slow averages of
 * the input give MACD, an average of MACD gives ERGODIC, an average of ERGODIC gives SIGNAL, and
 * their difference is HIST. Each later average reads the key stored just before it on this bar and
 * earlier ones, so the order of the writes matters. Crossings go through signal, which draws an
 * optional marker and reports to the context.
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
 * Blau's Ergodic MACD: the fast less the slow exponential average of the input (5 and 32 bars),
 * smoothed by an exponential average, with its signal line and the histogram of the two. A buy is
 * signalled when it crosses above the signal line, a sell when it crosses below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ERGODIC_MACD",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ERGODIC_MACD",
    label="LBL_ERGODIC_MACD",
    desc="DESC_ERGODIC_MACD",
    menu="MENU_WILLIAM_BLAU",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class ErgodicMacD extends Study
{
  /**
   * MACD is the unsmoothed difference. It is stored as the source for the smoothing average but is
   * neither exported nor drawn.
   */
  public enum Values { ERGODIC, SIGNAL, HIST, MACD }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 32, 1, 9999, 1));
    // period3 smooths the MACD into the ergodic line; period4 averages the ergodic line into the
    // signal line.
    inputs.addRow(new IntegerDescriptor("period3", get("SMOOTH_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period4", get("SIGNAL_PERIOD"), 5, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ERGODIC_MACD"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    // The histogram is drawn as bars, as declared for HIST below.
    paths.addRow(new PathDescriptor("bars", get("HISTOGRAM"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_ERGODIC_MACD"), defaults.getBlue(), null, false, true, true));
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
    desc.exportValue(new ValueDescriptor(Values.ERGODIC, get("LBL_ERGODIC_MACD"), "input", "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Values.HIST, get("HISTOGRAM"), "input", "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.ERGODIC, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareBars(Values.HIST, "bars");
    desc.declareIndicator(Values.ERGODIC, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.ERGODIC, Values.SIGNAL, Values.HIST);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Sums the slow, smoothing and signal periods and doubles the total: (32 + 5 + 5) × 2 = 84
    // bars with the defaults. The fast period is not counted.
    setMinBars((getSettings().getInteger("period2", 32) + getSettings().getInteger("period3", 5) + getSettings().getInteger("period4", 5)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double fast = series.ema(index, getSettings().getInteger("period", 5), input), slow = series.ema(index, getSettings().getInteger("period2", 32), input);
    // Until both averages exist nothing is stored for the bar.
    if (fast == null || slow == null) return;
    // A fast average of 101.5 and a slow one of 100 give 1.5.
    series.setDouble(index, Values.MACD, fast - slow);
    Double ergodic = series.ema(index, getSettings().getInteger("period3", 5), Values.MACD);
    // Each early return keeps the keys already written on this bar. It sets no later value, no
    // signal flag and no completion.
    if (ergodic == null) return;
    series.setDouble(index, Values.ERGODIC, ergodic);
    Double signal = series.ema(index, getSettings().getInteger("period4", 5), Values.ERGODIC);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    // An ergodic of 1.2 over a signal of 1.0 gives a histogram of 0.2. The histogram is negative
    // while the ergodic line is below its signal.
    series.setDouble(index, Values.HIST, ergodic - signal);
    // Both helpers compare ERGODIC with SIGNAL, which is why SIGNAL is stored before this line.
    boolean buy = crossedAbove(series, index, Values.ERGODIC, Values.SIGNAL), sell = crossedBelow(series, index, Values.ERGODIC, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The message price is always the close, whatever input the averages use, and the marker sits
    // at the ergodic value.
    double price = series.getClose(index), y = series.getDouble(index, Values.ERGODIC, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    // A missing or disabled marker only skips the drawing. The buy marker takes the BOTTOM
    // position and the sell marker the TOP.
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    // The signal reaches the context even when no marker was drawn.
    ctx.signal(index, signal, msg, price);
  }
}
