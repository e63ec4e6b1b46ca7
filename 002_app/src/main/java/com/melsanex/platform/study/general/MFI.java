/*
 * Computes a volume-weighted oscillator between 0 and 100 from per-bar money flow. It flags a buy
 * when the value climbs back over the lower guide and a sell when it falls back under the upper
 * guide. calculate first stores each bar's upward or downward flow in working series, then, once a
 * full period of flows exists, sums both to form the index and compares it with the previous bar's
 * value. signal draws an optional marker and raises the signal through the data context.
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
 * The Money Flow Index: an RSI weighted by volume. The money flow (typical price times volume) of the
 * bars whose typical price rose is summed over the period against that of the bars whose typical
 * price fell: 100 - 100 / (1 + up flow / down flow).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MFI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MFI",
    label="LBL_MFI",
    desc="DESC_MFI",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    signals=true,
    requiresVolume=true)
public class MFI extends Study
{
  /**
   * UP and DOWN are working series for the per-bar flows; only MFI is exported and drawn.
   */
  public enum Values { MFI, UP, DOWN }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MFI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MFI"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The guide values set here are also the buy and sell thresholds read in calculate, so moving
    // a guide moves the signals.
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.MFI, get("LBL_MFI"), "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.MFI, "line");
    desc.declareIndicator(Values.MFI, "ind");
    desc.setRangeKeys(Values.MFI);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // One bar more than the period, because flows start only at the second bar.
    setMinBars(getSettings().getInteger("period", 14) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous typical price to compare with.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double tp = series.getTypicalPrice(index), prevTp = series.getTypicalPrice(index - 1);
    double flow = tp * series.getVolume(index);
    // A bar whose typical price is unchanged adds 0 to both sides. Flows are stored before the
    // period check below so that the sums already have history once that check passes.
    series.setDouble(index, Values.UP, tp > prevTp ? flow : 0);
    series.setDouble(index, Values.DOWN, tp < prevTp ? flow : 0);
    int period = getSettings().getInteger("period", 14);
    // The first index value is at index period, the first bar where flows for bars 1 through
    // period are stored (14 of them with the default).
    if (index < period) return;
    double up = series.sum(index, period, Values.UP), down = series.sum(index, period, Values.DOWN);
    // Example: up flow of 300 and down flow of 100 give 100 - 100 / 4 = 75. With no down flow the
    // ratio cannot be taken, so the result is 100 if there was any up flow and 50 if there was
    // none.
    series.setDouble(index, Values.MFI, down == 0 ? (up == 0 ? 50 : 100) : 100 - 100 / (1 + up / down));
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    Double prev = series.getDouble(index - 1, Values.MFI);
    double value = series.getDouble(index, Values.MFI, 0);
    // A buy needs the previous value at or below the lower guide and the current one above it, for
    // example 18 then 23 with a guide of 20; a sell mirrors this at the upper guide. The first MFI
    // bar has no previous value, so it never signals.
    boolean buy = prev != null && prev <= bottom && value > bottom, sell = prev != null && prev >= top && value < top;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Markers sit on the MFI line, and the reported price is the bar's close.
    double price = series.getClose(index);
    if (buy) signal(ctx, index, Signals.BUY, value, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, value, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * The marker is drawn only if its setting exists and is enabled, but the context signal is
   * raised in every case.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
