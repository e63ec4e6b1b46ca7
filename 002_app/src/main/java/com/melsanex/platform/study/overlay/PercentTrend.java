/*
 * Tracks a trend direction and its extreme price bar by bar, draws a trailing line a percentage
 * away from that extreme, and signals each reversal. calculate reads the previous bar's EXTREME
 * and UP values and decides whether this bar's price breaks through the line. It then stores the
 * new extreme, direction and line value. On a reversal it sets the BUY or SELL flag and calls
 * signal, which adds the optional marker and raises the signal.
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
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Percent Trend line: in an up trend, a line the chosen percent below the highest close of the
 * trend; in a down trend, the percent above the lowest close. A close through the line reverses the
 * trend: a buy when it turns up, a sell when it turns down.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PERCENT_TREND",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PERCENT_TREND",
    label="LBL_PERCENT_TREND",
    desc="DESC_PERCENT_TREND",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class PercentTrend extends Study
{
  /**
   * Only TREND is exported and drawn; EXTREME and UP carry the state from one bar to the next.
   */
  public enum Values { TREND, EXTREME, UP }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new DoubleDescriptor("percent", get("PERCENT"), 5, 0.01, 100, 0.01));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_PERCENT_TREND"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_PERCENT_TREND"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "percent");
    desc.exportValue(new ValueDescriptor(Values.TREND, get("LBL_PERCENT_TREND"), "input", "percent"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.TREND, "line");
    desc.declareIndicator(Values.TREND, "ind");
    desc.setRangeKeys(Values.TREND);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The percent setting is turned into a fraction; 5 gives 0.05.
    double price = series.getDouble(index, getSettings().getInput("input", Enums.BarInput.CLOSE), 0), pct = getSettings().getDouble("percent", 5) / 100;
    Double extreme = series.getDouble(index - 1, Values.EXTREME);
    // Without a stored direction on the previous bar, the trend is taken as up.
    boolean up = series.getBoolean(index - 1, Values.UP, true), reversed = false;
    // With no previous extreme, this price starts the trend and no reversal can happen on this
    // bar.
    if (extreme == null) extreme = price;
    else if (up ? price < extreme * (1 - pct) : price > extreme * (1 + pct)) { up = !up; extreme = price; reversed = true; }
    else extreme = up ? Math.max(extreme, price) : Math.min(extreme, price);
    // Example: an up trend with extreme 100 and 5 percent gives a line at 95; a price of 94 falls
    // below it, so the trend turns down with extreme 94 and the line moves to 94 * 1.05 = 98.7. A
    // price of exactly 95 does not reverse, since the tests are strict.
    series.setDouble(index, Values.EXTREME, extreme);
    series.setBoolean(index, Values.UP, up);
    // The line is the extreme less the percent in an up trend, and the extreme plus the percent in
    // a down trend.
    series.setDouble(index, Values.TREND, up ? extreme * (1 - pct) : extreme * (1 + pct));
    // At most one of the two is true, and only on the bar of a reversal.
    boolean buy = reversed && up, sell = reversed && !up;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Buy markers are placed at the bar's low and sell markers at its high; the message shows the
    // price rounded to 4 places.
    if (buy) signal(ctx, index, Signals.BUY, series.getLow(index), get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, series.getHigh(index), get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    // Drawn only when the marker setting exists and is enabled; the signal below is raised either
    // way.
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
