/*
 * Computes MACD (the difference between two moving averages of a chosen bar input), its signal
 * average and histogram for a lower plot, and projects three price levels onto the price plot: the
 * price that would make MACD zero, the price that would leave MACD unchanged, and a moving average
 * of the latter. initialize declares settings, exported values, signals and paths, onLoad sets the
 * warm-up bar count, and calculate fills each bar through successive index gates. Each gate
 * returns early, so a bar only gets the later values, signals and completion once every earlier
 * stage has been written.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ValueType;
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
    id="ID_MACDREV", 
    // The resource strings are located in the strings2.properties file
    rb="com.melsanex.platform.study.nls.strings2", 
    label="LBL_MACD", 
    name="NAME_REVERSING_MACD", 
    desc="DESC_REVMACD", 
    menu="MENU_OVERLAYS",
    helpLink="http://www.platform-docs.example/studies/reversing_macd.htm", 
    signals=true, 
    overlay=false, 
    studyOverlay=true)
public class MACDReversing extends Study
{
  /**
   * Keys for per-bar values in the data series; EMA1 and EMA2 are stored only so the next bar can
   * read them back for the price projections.
   */
  public enum Values { PMACDEQ, EMA1, EMA2, PMACDLEVEL, HIST, MACD, MACD_SIGNAL, RMACD_SIGNAL }
  public enum Signals { BUY, SELL }

  /**
   * Settings keys shared between the descriptors built in initialize and the declarations that
   * bind values to them.
   */
  private static String reversingSignalKey = "Ind3";  
  private static String macdPathKey = "MacdPath";
  private static String macdSignalPathKey = "MacdSig";
  private static String macdIndicatorKey = "MacdInd";
  private static String signalIndicatorKey = "SignalInd";
  private static String histIndicatorKey = "HistInd";
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    // The three periods default to 12, 26 and 9 and are each limited to 1..9999, so the alpha
    // divisors in calculate are never zero.
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 12, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 26, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));
    tab.addGroup(inputs);

    SettingGroup paths = new SettingGroup(get("REVERSING_MACD_PATHS"));
    paths.addRow(new PathDescriptor("line", get("MACD_EQUALS_ZERO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MACD_EQUALS_PREVIOUS_MACD"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("REVERSING_MACD_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(paths);
    
    SettingGroup revInds = new SettingGroup(get("REVERSING_MACD_INDICATORS"));
    revInds.addRow(new IndicatorDescriptor("ind", get("MACD_EQUALS_ZERO"), defaults.getLineColor(), null, false, true, true));
    revInds.addRow(new IndicatorDescriptor("ind2", get("MACD_EQUALS_PREVIOUS_MACD"), defaults.getBlue(), defaults.getBackgroundColor(), false, true, true));
    revInds.addRow(new IndicatorDescriptor(reversingSignalKey, get("REVERSING_MACD_SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(revInds);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup macdPaths = new SettingGroup(get("MACD_PATHS"));
    macdPaths.addRow(new PathDescriptor(macdPathKey, get("MACD"), defaults.getLineColor(), 1.5f, null, true, false, true));
    PathDescriptor pd = new PathDescriptor("bar", get("BAR_COLOR"), defaults.getBarColor(), 1.0f, null, true, false, true);
    pd.setShowAsBars(true);
    pd.setSupportsShowAsBars(true);
    pd.setColorPolicies(Enums.ColorPolicy.values());
    macdPaths.addRow(pd);
    macdPaths.addRow(new PathDescriptor(macdSignalPathKey, get("MACD_SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(macdPaths);
    
    SettingGroup macdInds = new SettingGroup(get("MACD_INDICATORS"));
    macdInds.addRow(new IndicatorDescriptor(macdIndicatorKey, get("MACD"), defaults.getLineColor(), null, false, true, true));
    macdInds.addRow(new IndicatorDescriptor(histIndicatorKey, get("MACD_HIST"), defaults.getBarColor(), null, false, true, true));
    macdInds.addRow(new IndicatorDescriptor(signalIndicatorKey, get("MACD_SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(macdInds);

    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);
    
    // PMACDEQ is exported with its own label settings, and BUY/SELL are exported as booleans and
    // declared as signals, which calculate later raises through ctx.signal.
    RuntimeDescriptor desc = new RuntimeDescriptor();
    setRuntimeDescriptor(desc);
    desc.exportValue(new ValueDescriptor(Values.PMACDEQ, get("PMACDEQ"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));

    // The price-plot block binds the three projected levels to the "line" paths and indicators
    // from the General tab, while the block after it binds MACD, signal and histogram to the
    // Display tab entries.
    desc.getPricePlot().setLabelSettings("input", "method", "period", "period2", "period3");
    desc.getPricePlot().setLabelPrefix("RMACD");
    desc.getPricePlot().declarePath(Values.PMACDLEVEL, "line");
    desc.getPricePlot().declarePath(Values.PMACDEQ, "line2");
    desc.getPricePlot().declarePath(Values.RMACD_SIGNAL, "line3");
    desc.getPricePlot().declareIndicator(Values.PMACDLEVEL, "ind");
    desc.getPricePlot().declareIndicator(Values.PMACDEQ, "ind2");
    desc.getPricePlot().declareIndicator(Values.RMACD_SIGNAL, reversingSignalKey);
    desc.getPricePlot().setRangeKeys(Values.PMACDEQ, Values.PMACDLEVEL, Values.RMACD_SIGNAL);

    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    desc.setLabelPrefix("MACD");
    desc.declarePath(Values.MACD, macdPathKey);
    desc.declarePath(Values.MACD_SIGNAL, macdSignalPathKey);
    desc.declarePath(Values.HIST, "bar");
    desc.declareIndicator(Values.MACD, macdIndicatorKey);
    desc.declareIndicator(Values.MACD_SIGNAL, signalIndicatorKey);
    desc.declareIndicator(Values.HIST, histIndicatorKey);
    desc.setRangeKeys(Values.MACD, Values.HIST, Values.MACD_SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {    
    // Warm-up is the sum of all three periods, 47 with the defaults.
    int minBars = getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3");
    setMinBars(minBars);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");

    // Nothing is written until the longer period has that many earlier bars; with 12/26 the first
    // MACD is at bar 26.
    int largest = Math.max(period, period2);
    if (index < largest) return;

    DataSeries series = ctx.getDataSeries();
    double price = series.getDouble(index, input, 0.0);

    // EMA smoothing factors, 2/13 ≈ 0.1538 and 2/27 ≈ 0.0741 with the defaults; the projections
    // below are solved from the EMA update ema = alpha*price + (1-alpha)*prevEma.
    double alpha = 2.0 / (period + 1);
    double alpha2 = 2.0 / (period2 + 1);
    // A null average stops the bar before anything later is stored.
    Double ema1 = series.ma(method, index, period, input);
    if (ema1 == null) return;
    series.setDouble(index, Values.EMA1, ema1);
    Double ema2 = series.ma(method, index, period2, input);
    if (ema2 == null) return;
    series.setDouble(index, Values.EMA2, ema2);

    double macd = ema1 - ema2;
    series.setDouble(index, Values.MACD, macd);

    // The signal average reads period3 earlier MACD values, so it starts at 26+9 = 35 with the
    // defaults.
    if (index < largest + period3) return;
    Double sig = series.ma(method, index, period3, Values.MACD);
    if (sig == null) return;
    series.setDouble(index, Values.MACD_SIGNAL, sig);

    // Histogram and projections start at 2*26+1 = 53, and they read the previous bar's EMA1, EMA2
    // and MACD.
    if (index < (largest << 1) + 1) return;
    double hist = macd - sig;
    series.setDouble(index, Values.HIST, hist);
    
    // Price levels derived from the previous bar's averages: one for a zero MACD, one for an unchanged MACD
    double prevEma1 = series.getDouble(index - 1, Values.EMA1, 0.0);
    // Missing previous values fall back to 0.0.
    double prevEma2 = series.getDouble(index - 1, Values.EMA2, 0.0);
    double prevMacd = series.getDouble(index - 1, Values.MACD, 0.0);
    // Setting ema1 - ema2 to zero and solving for price gives ((1-alpha2)*prevEma2 -
    // (1-alpha)*prevEma1)/(alpha-alpha2). With prevEma1 = 101 and prevEma2 = 100 the numerator is
    // 92.593 - 85.462 = 7.131, and dividing by 28/351 ≈ 0.07977 gives ≈ 89.39.
    double numerator2 = 0.0 + (1.0 - alpha2) * prevEma2 - (1.0 - alpha) * prevEma1;
    double macdPrevEquals = numerator2;
    // Setting the new MACD equal to prevMacd adds prevMacd to the same numerator. With prevMacd =
    // 1 this is 8.131/0.07977 ≈ 101.93.
    double prevMacdPrevEquals = prevMacd + (1.0 - alpha2) * prevEma2 - (1.0 - alpha) * prevEma1;
    // alpha - alpha2 is zero when both periods are equal, which makes both levels infinite or NaN.
    macdPrevEquals /= (alpha - alpha2);
    prevMacdPrevEquals /= (alpha - alpha2);

    // PMACDLEVEL holds the zero-MACD price and PMACDEQ the unchanged-MACD price, each drawn with the
    // path and indicator labelled for it.
    series.setDouble(index, Values.PMACDLEVEL, macdPrevEquals);
    series.setDouble(index, Values.PMACDEQ, prevMacdPrevEquals);

    // The signal average reads period3 earlier PMACDEQ values, which first exist at 2*largest+1.
    // With 12/26/9 this gate opens at bar 61.
    if (index < (largest << 1) + period3) return;
    // sig is reused here for the average of PMACDEQ, giving RMACD_SIGNAL.
    sig = series.ma(method, index, period3, Values.PMACDEQ);
    if (sig == null) return;
    series.setDouble(index, Values.RMACD_SIGNAL, sig);

    // Both flags are written on every bar past the gate, so a bar without a cross stores an
    // explicit false rather than leaving BUY/SELL unset.
    boolean shortSignal = crossedBelow(series, index, Values.MACD, Values.MACD_SIGNAL);
    boolean longSignal = crossedAbove(series, index, Values.MACD, Values.MACD_SIGNAL);
    series.setBoolean(index, Signals.BUY, longSignal);
    series.setBoolean(index, Signals.SELL, shortSignal);

    if (shortSignal) {
      // Markers are placed at the MACD value in the lower plot, SELL above it and BUY below it,
      // and the message carries the price rounded to 2 places and MACD to 3.
      Coordinate coord = new Coordinate(series.getStartTime(index), macd);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_MACD2", Util.round(price, 2), Util.round(macd, 3));
      if (markerInfo.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, msg));
      // The signal is raised whether or not the marker is enabled.
      ctx.signal(index, Signals.SELL, msg, price);
    }
    
    if (longSignal) {
      Coordinate coord = new Coordinate(series.getStartTime(index), macd);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_MACD2", Util.round(price, 2), Util.round(macd, 3));
      if (markerInfo.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, msg));
      ctx.signal(index, Signals.BUY, msg, price);
    }

    // Only bars that passed every gate are marked complete; earlier returns leave the bar
    // incomplete.
    series.setComplete(index);
  }
}
