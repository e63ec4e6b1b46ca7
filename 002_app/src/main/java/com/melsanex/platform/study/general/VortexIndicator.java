/*
 * Computes the Vortex Indicator for each bar. calculate stores each bar's upward and downward
 * movement in the data series, then divides their sums over the period by the summed true range to
 * get VI+ and VI-. Crossings of VI+ and VI- set the BUY and SELL flags, and signal draws an
 * optional marker and always emits the platform signal.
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
 * Botes and Siepman's Vortex Indicator: VI+ is the sum over the period of |high - previous low| over
 * the sum of the true range, VI- the same with |low - previous high|. A buy is signalled when VI+
 * crosses above VI-, a sell when it crosses below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_VORTEX",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VORTEX",
    label="LBL_VORTEX",
    desc="DESC_VORTEX",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class VortexIndicator extends Study
{
  /**
   * VMP and VMM hold the per-bar movements that are summed into VI+ and VI-; they are never
   * exported or drawn.
   */
  public enum Values { VIP, VIM, VMP, VMM }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("VI_PLUS"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("VI_MINUS"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("VI_PLUS"), defaults.getGreen(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("VI_MINUS"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The dashed guide sits at 1 by default and can be set from 0 to 10 in steps of 0.1.
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1, 0, 10, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.VIP, get("VI_PLUS"), "period"));
    desc.exportValue(new ValueDescriptor(Values.VIM, get("VI_MINUS"), "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.VIP, "line");
    desc.declarePath(Values.VIM, "line2");
    desc.declareIndicator(Values.VIP, "ind");
    desc.declareIndicator(Values.VIM, "ind2");
    desc.setRangeKeys(Values.VIP, Values.VIM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Warm-up is one bar more than the period, because each movement needs the previous bar: 14 +
    // 1 = 15 by default.
    setMinBars(getSettings().getInteger("period", 14) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous high or low, so no movement is stored for it.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    // Example: a high of 12 against a previous low of 9 gives VMP 3, and a low of 9.5 against a
    // previous high of 11 gives VMM 1.5.
    series.setDouble(index, Values.VMP, (double)Math.abs(series.getHigh(index) - series.getLow(index - 1)));
    series.setDouble(index, Values.VMM, (double)Math.abs(series.getLow(index) - series.getHigh(index - 1)));
    int period = getSettings().getInteger("period", 14);
    // With the default period of 14, the first VI values are computed at index 14.
    if (index < period) return;
    // True range is taken from the platform's TR bar input rather than from a key stored by this
    // study.
    double tr = series.sum(index, period, Enums.BarInput.TR);
    // A zero true range sum leaves VI+ and VI- unset for this bar instead of dividing by zero, and
    // the bar is not marked complete.
    if (tr == 0) return;
    series.setDouble(index, Values.VIP, series.sum(index, period, Values.VMP) / tr);
    // Example: a VMP sum of 30, a VMM sum of 20 and a TR sum of 25 give VI+ 1.2 and VI- 0.8.
    series.setDouble(index, Values.VIM, series.sum(index, period, Values.VMM) / tr);
    // There is no threshold: every crossing of VI+ over or under VI- produces a signal.
    boolean buy = crossedAbove(series, index, Values.VIP, Values.VIM), sell = crossedBelow(series, index, Values.VIP, Values.VIM);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The marker is placed at this bar's VI+ value, read back with 0 as the fallback; the signal
    // reports the close.
    double price = series.getClose(index), y = series.getDouble(index, Values.VIP, 0);
    if (buy) signal(ctx, index, Signals.BUY, y, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, y, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * Draws the marker only if its setting exists and is enabled, and calls ctx.signal regardless.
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
