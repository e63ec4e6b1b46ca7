/*
 * Computes a double-smoothed stochastic momentum value. On each bar it takes the highest high and
 * lowest low over "period" and stores the close's distance from their midpoint (REL) and their
 * distance apart (RANGE). An EMA over "period2" turns them into REL1 and RANGE1, and an EMA of
 * those over "period3" gives the two smoothed values. SMI is 100 times the smoothed distance over
 * half the smoothed range, and an EMA of SMI over "period4" is SIGNAL. Crosses between SMI and
 * SIGNAL set BUY and SELL, which signal marks and reports.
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
 * Blau's Stochastic Momentum Index: the distance of the close from the middle of the range of the
 * period, double smoothed, over half the double smoothed range: 100 EMA(EMA(close - (HH + LL) / 2)) /
 * (0.5 EMA(EMA(HH - LL))), from -100 to 100, with a signal line (its average).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SMI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SMI",
    label="LBL_SMI",
    desc="DESC_SMI",
    menu="MENU_WILLIAM_BLAU",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class SMI extends Study
{
  /**
   * REL, RANGE, REL1 and RANGE1 are working series. Each EMA step reads the values stored by the
   * step before, so every setDouble must come before the ema that reads its key.
   */
  public enum Values { SMI, SIGNAL, REL, RANGE, REL1, RANGE1 }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("K_PERIOD"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SMOOTH_PERIOD1"), 3, 1, 9999, 1), new IntegerDescriptor("period3", get("SMOOTH_PERIOD2"), 3, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period4", get("SIGNAL_PERIOD"), 3, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SMI"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_SMI"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 40, -100, 100, 1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -40, -100, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period", "period2", "period3", "period4");
    desc.exportValue(new ValueDescriptor(Values.SMI, get("LBL_SMI"), "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.SMI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.SMI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.SMI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Period plus twice the three smoothing periods: with defaults, 10 + 2 × 9 = 28 bars.
    setMinBars(getSettings().getInteger("period", 10) + (getSettings().getInteger("period2", 3) + getSettings().getInteger("period3", 3) + getSettings().getInteger("period4", 3)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 10);
    // The highest and lowest need a full window of period bars, and the first full window ends at
    // index period - 1.
    if (index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    double hh = series.highest(index, period, Enums.BarInput.HIGH), ll = series.lowest(index, period, Enums.BarInput.LOW);
    // For example, hh 110, ll 100 and close 108 give REL 3 and RANGE 10. The close lies between ll
    // and hh, so REL never exceeds half of RANGE in size. Given EMAs that weight bars positively,
    // this keeps SMI within -100..100.
    series.setDouble(index, Values.REL, series.getClose(index) - (hh + ll) / 2);
    series.setDouble(index, Values.RANGE, hh - ll);
    int p2 = getSettings().getInteger("period2", 3), p3 = getSettings().getInteger("period3", 3);
    Double rel1 = series.ema(index, p2, Values.REL), range1 = series.ema(index, p2, Values.RANGE);
    if (rel1 == null || range1 == null) return;
    series.setDouble(index, Values.REL1, rel1);
    series.setDouble(index, Values.RANGE1, range1);
    Double rel2 = series.ema(index, p3, Values.REL1), range2 = series.ema(index, p3, Values.RANGE1);
    if (rel2 == null || range2 == null) return;
    // A smoothed range of 0 (a flat market) gives 0. For example, rel2 3 and range2 10 give 100 ×
    // 3 / 5 = 60.
    series.setDouble(index, Values.SMI, range2 == 0 ? 0 : 100 * rel2 / (0.5 * range2));
    // SIGNAL is an EMA of the stored SMI series, so SMI has to be written first.
    Double signal = series.ema(index, getSettings().getInteger("period4", 3), Values.SMI);
    if (signal == null) return;
    series.setDouble(index, Values.SIGNAL, signal);
    boolean buy = crossedAbove(series, index, Values.SMI, Values.SIGNAL), sell = crossedBelow(series, index, Values.SMI, Values.SIGNAL);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The marker goes at the SMI value, and the message quotes the close rounded to 4 places.
    double price = series.getClose(index), y = series.getDouble(index, Values.SMI, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * Picks the up or down marker setting and draws it below the SMI value for a buy or above it for
   * a sell, only when the setting exists and is enabled. The signal goes to the context either
   * way.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
