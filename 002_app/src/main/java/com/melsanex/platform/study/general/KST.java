/*
 * Computes a weighted sum of four smoothed rates of change of an input, then a simple average of
 * that sum as a signal line, and flags buys and sells when the sum crosses the signal. calculate
 * stores each scaled rate of change in its own working series so that the smoothing average can
 * read it back. It then sums the smoothed values with weights 1 to 4, and only after that stores
 * the sum and averages it. onLoad sizes the history from the fourth rate and average plus the
 * signal period, and signal draws an optional marker before raising the signal.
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
 * Pring's Know Sure Thing: four rates of change (10, 15, 20 and 30 bars) smoothed by simple averages
 * (10, 10, 10 and 15 bars) and summed with the weights 1 to 4, with a 9 bar signal line.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="KST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_KST",
    label="LBL_KST",
    desc="DESC_KST",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class KST extends Study
{
  /**
   * ROC1 to ROC4 are working series that are neither exported nor drawn; they hold each rate of
   * change times 100 so that the averages in calculate can be taken over them.
   */
  public enum Values { KST, SIGNAL, ROC1, ROC2, ROC3, ROC4 }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("roc1", get("ROC1"), 10, 1, 9999, 1), new IntegerDescriptor("ma1", get("MA1"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("roc2", get("ROC2"), 15, 1, 9999, 1), new IntegerDescriptor("ma2", get("MA2"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("roc3", get("ROC3"), 20, 1, 9999, 1), new IntegerDescriptor("ma3", get("MA3"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("roc4", get("ROC4"), 30, 1, 9999, 1), new IntegerDescriptor("ma4", get("MA4"), 15, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_KST"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_KST"), defaults.getBlue(), null, false, true, true));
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
    desc.setLabelSettings("input", "roc1", "roc2", "roc3", "roc4", "period");
    desc.exportValue(new ValueDescriptor(Values.KST, get("LBL_KST"), "input", "roc1", "roc2", "roc3", "roc4", "period"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "roc1", "roc2", "roc3", "roc4", "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.KST, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.KST, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.KST, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the default settings this requires 30 + 15 + 9 = 54 bars.
    setMinBars(getSettings().getInteger("roc4", 30) + getSettings().getInteger("ma4", 15) + getSettings().getInteger("period", 9));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Maps loop position i to the working series of the matching rate, whose settings keys are
    // built as "roc" and "ma" plus i + 1.
    Values[] rocs = { Values.ROC1, Values.ROC2, Values.ROC3, Values.ROC4 };
    // Weighted sum. Smoothed rates of 2, 1, -1 and 0.5 give 1*2 + 2*1 + 3*(-1) + 4*0.5 = 3.
    double kst = 0;
    boolean ready = true;
    // The loop never breaks early: every rate of change is stored on every bar, even when the sum
    // cannot be finished, so later bars have the history their averages need.
    for (int i = 0; i < 4; i++)
    {
      Double roc = series.roc(index, getSettings().getInteger("roc" + (i + 1), 10), input);
      // Stored before the average below so that the average taken at this bar can include the
      // current rate.
      if (roc != null) series.setDouble(index, rocs[i], 100 * roc);
      Double ma = series.sma(index, getSettings().getInteger("ma" + (i + 1), 10), rocs[i]);
      // A term counts only once the bar index reaches its rate length plus its average length.
      // With 30 and 15 that first happens at index 45, so any missing term keeps the whole bar
      // from being ready.
      if (roc == null || ma == null || index < getSettings().getInteger("roc" + (i + 1), 10) + getSettings().getInteger("ma" + (i + 1), 10)) ready = false;
      else kst += (i + 1) * ma;
    }
    // If any term is missing, nothing is stored for the sum or the signal, and the bar is not
    // marked complete.
    if (!ready) return;
    series.setDouble(index, Values.KST, kst);
    Double signal = series.sma(index, getSettings().getInteger("period", 9), Values.KST);
    // The signal line needs its own run of stored sums; until the average returns a value, the bar
    // ends without signals and is not marked complete.
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    boolean buy = crossedAbove(series, index, Values.KST, Values.SIGNAL), sell = crossedBelow(series, index, Values.KST, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Markers are placed on the KST line, while the reported price is the bar's close.
    double price = series.getClose(index), y = series.getDouble(index, Values.KST, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * The marker is drawn only if its setting exists and is enabled; the context signal is raised
   * either way.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
