package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.Calendar;

/**
 * The Halloween Indicator ("sell in May and go away"): in the market from the first bar of the buy
 * month (November) to the first bar of the sell month (May). SEASON is 1 in the market and 0 out of
 * it; a buy is signalled on the first bar of the buy month, a sell on the first bar of the sell month.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="HALLOWEEN",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_HALLOWEEN",
    label="LBL_HALLOWEEN",
    desc="DESC_HALLOWEEN",
    menu="MENU_GENERAL",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class HalloweenInd extends Study
{
  public enum Values { SEASON }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("buyMonth", get("BUY_MONTH"), 11, 1, 12, 1), new IntegerDescriptor("sellMonth", get("SELL_MONTH"), 5, 1, 12, 1));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("buyMonth", "sellMonth");
    desc.exportValue(new ValueDescriptor(Values.SEASON, get("LBL_HALLOWEEN"), "buyMonth", "sellMonth"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int month = month(ctx, series.getStartTime(index));
    int buyMonth = getSettings().getInteger("buyMonth", 11), sellMonth = getSettings().getInteger("sellMonth", 5);
    // In season from the buy month up to the month before the sell month, across the year end.
    boolean in = buyMonth < sellMonth ? month >= buyMonth && month < sellMonth : month >= buyMonth || month < sellMonth;
    series.setDouble(index, Values.SEASON, in ? 1.0 : 0.0);
    boolean newMonth = index > 0 && month(ctx, series.getStartTime(index - 1)) != month;
    boolean buy = newMonth && month == buyMonth, sell = newMonth && month == sellMonth;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getClose(index);
    if (buy) signal(ctx, index, Signals.BUY, series.getLow(index), get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, series.getHigh(index), get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /** The month (1-12) of the time in the chart's time zone. */
  private static int month(DataContext ctx, long time)
  {
    Calendar c = Calendar.getInstance(ctx.getTimeZone());
    c.setTimeInMillis(time);
    return c.get(Calendar.MONTH) + 1;
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
