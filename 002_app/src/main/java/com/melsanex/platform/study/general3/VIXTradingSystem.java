/*
 * Computes a moving average of a chosen bar input and counts how many bars in a row the input
 * stays above the average, or at or below it. A sell signal fires when the above-run reaches the
 * configured count, and a buy signal fires when the below-run reaches it. initialize declares the
 * settings, exported values, paths, indicators and signals. onLoad sizes the warm-up from both
 * period settings. calculate runs per bar and stores the price, the average and the run count in
 * the data series; each bar's count builds on the count stored for the previous bar, so bars must
 * be calculated in index order.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_VIXTS",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_VIXTS",
    signals=true,
    overlay=true,
    studyOverlay=true,
    name="NAME_VIX_TRADING_SYSTEM",
    desc="DESC_VIXTS",
    helpLink="http://docs.example/studies/vix_trading_system.htm")
public class VIXTradingSystem extends Study
{
  /**
   * VIXTS holds the average, PRICE holds a copy of the input so it can be drawn as its own path,
   * and COUNT holds the signed run length. COUNT is stored but has no path or indicator.
   */
  enum Values { VIXTS, COUNT, PRICE }
  enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 1, 9999, 1));
    // period2 is the run length that triggers a signal, not an averaging period; calculate uses it
    // as +N for sell and -N for buy.
    inputs.addRow(new IntegerDescriptor("period2", get("COUNT"), 11, 1, 9999, 1));
    tab.addGroup(inputs);

    var paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_VIXTS"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("INPUT_PRICE"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(paths);

    var inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_VIXTS"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("INPUT_PRICE"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);

    var tab2 = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab2);

    var markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab2.addGroup(markers);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.VIXTS, get("LBL_VIXTS"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.VIXTS, "line");
    desc.declarePath(Values.PRICE, "line2");
    desc.declareIndicator(Values.VIXTS, "ind");
    desc.declareIndicator(Values.PRICE, "ind2");
    // Both the average and the price are range keys, so the value scale covers both lines.
    desc.setRangeKeys(Values.VIXTS, Values.PRICE);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int upPeriod = getSettings().getInteger("period");
    int dnPeriod = getSettings().getInteger("period2");
    // The warm-up covers the averaging period plus the run length, for example 50 + 11 = 61 bars
    // with the defaults.
    setMinBars(upPeriod+dnPeriod);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int upPeriod = getSettings().getInteger("period");
    // Bars before the averaging period store nothing; index upPeriod is the first bar that stores
    // a price and an average.
    if (index < upPeriod) return;
    int upCount = getSettings().getInteger("period2");
    int dnCount = -upCount;

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var maMethod = getSettings().getMAMethod("method");

    DataSeries series = ctx.getDataSeries();

    double price = series.getDouble(index, input, 0.0);
    series.setDouble(index, Values.PRICE, price);
    Double vixts = series.ma(maMethod, index, upPeriod, input);
    // If the average cannot be computed for this bar, nothing further is stored and the bar is not
    // marked complete.
    if (vixts == null) return;
    series.setDouble(index, Values.VIXTS, vixts);
    // The bar at index upPeriod stores no COUNT, so the first counted bar reads the 0.0 default as
    // its previous count.
    if (index < upPeriod+1) return;
    // Run length: positive while price stays above the average, negative while at or below it
    double prev = series.getDouble(index-1, Values.COUNT, 0.0);
    double count = 0;
    if (price > vixts && prev >= 0) count = prev+1;
    // A bar that crosses to the other side of the average gets 0 rather than ±1. With prev = 5 and
    // price now at or below the average, neither test passes and count is 0; the next bar at or
    // below the average then goes from 0 to -1.
    if (price <= vixts && prev <= 0) count = prev-1;
    series.setDouble(index, Values.COUNT, count);

    // Each signal fires only on the bar where the run hits exactly ±period2. With period2 = 11,
    // the 11th consecutive bar above the average sells, and the 12th, at count 12, does not, so
    // one long run signals once.
    boolean sellSignal = count == upCount;
    boolean buySignal = count == dnCount;
    series.setBoolean(index, Signals.BUY, buySignal);
    series.setBoolean(index, Signals.SELL, sellSignal);
    if (sellSignal)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), price);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The message shows the price rounded to 2 decimals and the average rounded to 3.
      String msg = get("SELL_PRICE_VIXTS", Util.round(price, 2), Util.round(vixts, 3));
      // The marker setting only controls drawing; the signal below is raised whether or not the
      // marker is enabled.
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, price);
    }

    if (buySignal)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), price);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_VIXTS", Util.round(price, 2), Util.round(vixts, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, price);
    }

    // Only bars that passed every early return are marked complete.
    series.setComplete(index);
  }
}
