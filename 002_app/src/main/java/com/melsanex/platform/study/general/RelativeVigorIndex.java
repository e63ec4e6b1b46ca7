/*
 * Computes a vigor oscillator one bar at a time. calculate weights close minus open and high minus
 * low over the latest four bars 1-2-2-1 and stores them as NUM and DEN. The ratio of their period
 * sums gives RVI, and a second 1-2-2-1 weighting of the last four RVI values gives SIGNAL.
 * Crossings of the two lines set the BUY and SELL flags, which signal draws as markers and reports
 * to the context. The setting keys declared in initialize ("period", "upMarker", "downMarker") are
 * read back by name in onLoad, calculate and signal, so the names must stay in step.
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
 * Ehlers' Relative Vigor Index: the close - open of the last four bars, weighted 1-2-2-1, averaged
 * over the period, over the high - low weighted and averaged alike. The signal line is the RVI
 * weighted 1-2-2-1. A buy is signalled when the RVI crosses above the signal line, a sell when below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="REL_VIGOR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_REL_VIGOR",
    label="LBL_REL_VIGOR",
    desc="DESC_REL_VIGOR",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class RelativeVigorIndex extends Study
{
  /**
   * NUM and DEN are per-bar working values that the period sums read back; initialize exports and
   * plots only RVI and SIGNAL.
   */
  public enum Values { RVI, SIGNAL, NUM, DEN }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_REL_VIGOR"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_REL_VIGOR"), defaults.getGreen(), null, false, true, true));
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
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.RVI, get("LBL_REL_VIGOR"), "period"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.RVI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.RVI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.RVI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Period plus 7 bars: with the default 10 that is 17 bars, enough to reach index 16 (period +
    // 6), the first bar that gets a SIGNAL and signal flags.
    setMinBars(getSettings().getInteger("period", 10) + 7);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The four-bar weighting reads back to index - 3, so bars 0 to 2 get nothing.
    if (index < 3) return;
    DataSeries series = ctx.getDataSeries();
    double num = 0, den = 0;
    for (int i = 0; i < 4; i++)
    {
      // The newest and oldest of the four bars weigh 1 and the middle two weigh 2, for a total
      // weight of 6. For example, close minus open of 1, 2, 0 and -1 (newest first) gives (1 + 4 +
      // 0 - 1) / 6 = 0.667.
      int w = i == 0 || i == 3 ? 1 : 2;
      num += w * (series.getClose(index - i) - series.getOpen(index - i));
      den += w * (series.getHigh(index - i) - series.getLow(index - i));
    }
    series.setDouble(index, Values.NUM, num / 6);
    series.setDouble(index, Values.DEN, den / 6);
    int period = getSettings().getInteger("period", 10);
    // RVI waits until index period + 3, so the window of period NUM and DEN values ends well after
    // index 3, the first bar that has them.
    if (index < period + 3) return;
    double d = series.sum(index, period, Values.DEN);
    // The result is a ratio of two sums, not an average of per-bar ratios. If every bar in the
    // window has zero range, the value is 0 instead of a division by zero.
    series.setDouble(index, Values.RVI, d == 0 ? 0 : series.sum(index, period, Values.NUM) / d);
    // SIGNAL reads RVI back to index - 3, and RVI starts at period + 3, so SIGNAL starts at period
    // + 6.
    if (index < period + 6) return;
    series.setDouble(index, Values.SIGNAL, (series.getDouble(index, Values.RVI, 0) + 2 * series.getDouble(index - 1, Values.RVI, 0) + 2 * series.getDouble(index - 2, Values.RVI, 0) + series.getDouble(index - 3, Values.RVI, 0)) / 6);
    // From here on BUY and SELL are written on every bar, false when there is no cross, so they
    // exist wherever SIGNAL does.
    boolean buy = crossedAbove(series, index, Values.RVI, Values.SIGNAL), sell = crossedBelow(series, index, Values.RVI, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The marker sits at the RVI value so it lands on the line. The message quotes the close
    // rounded to 4 places.
    double price = series.getClose(index), y = series.getDouble(index, Values.RVI, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    // Only bars that pass every early return are marked complete.
    series.setComplete(index);
  }

  /**
   * Draws the up or down marker at the bar's start time and the given y, below the point for a buy
   * and above it for a sell. The marker is skipped when its setting is missing or disabled, but
   * ctx.signal is called either way.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
