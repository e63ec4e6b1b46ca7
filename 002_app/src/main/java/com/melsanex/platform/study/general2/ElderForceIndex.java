/*
 * Computes Elder's force index: each bar's raw force is its volume times the change in the chosen
 * input from the previous bar. That raw force is smoothed by the chosen moving-average method
 * twice, over the first period to give the plotted force bars and over the second period to give
 * the signal line. A sell is flagged when smoothed force is above the middle guide, the signal
 * line is falling and the input exceeds the price of the last sell; a buy is the mirror case.
 * initialize builds the settings and the runtime plot and signal declarations, onLoad sets the
 * warm-up bar count, and precalculate resets the price thresholds that calculate carries from bar
 * to bar in index order.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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

import java.awt.Color;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_EFORCE",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_EFORCE",
  name="NAME_ELDERS_FORCE_INDEX",
  desc="DESC_EFORCE",
  menu="MENU_ALEXANDER_ELDER",
  helpLink="http://www.trading-platform.example/studies/elders_force_index.htm",
  signals=true,
  overlay=false,
  studyOverlay=true)
public class ElderForceIndex extends Study
{
  // Setting keys for the buy and sell bar colors
  private static String buyColorKey = "BuyColor";
  private static String sellColorKey = "SellColor";

  /**
   * Input value at the latest sell; a later sell must exceed it. Negative infinity lets the first
   * sell through, and a buy sets it back to that.
   */
  private double lastSellPrice = Double.NEGATIVE_INFINITY;
  /**
   * Input value at the latest buy; a later buy must be below it. MAX_VALUE lets any finite value
   * pass until a buy sets a real level.
   */
  private double lastBuyPrice = Double.MAX_VALUE;
  // Thresholds as they stood before the bar at thresholdIndex was evaluated.
  private int thresholdIndex = -1;
  private double sellPriceBefore = Double.NEGATIVE_INFINITY;
  private double buyPriceBefore = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.EMA));
    // Length of the short average that gives the plotted force; default 2, allowed range 1 to
    // 9999.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD1"), 2, 1, 9999, 1));
    // Length of the longer average of raw force used as the signal line; default 13.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("PERIOD2"), 13, 1, 9999, 1));
    tab.addGroup(inputs);

    SettingGroup colors = new SettingGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor(Inputs.UP_COLOR, get("LBL_UP_COLOR"), defaults.getTopFillColor()));
    colors.addRow(new ColorDescriptor(Inputs.DOWN_COLOR, get("LBL_DOWN_COLOR"), defaults.getBottomFillColor()));
    colors.addRow(new ColorDescriptor(buyColorKey, get("BUY_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor(sellColorKey, get("SELL_COLOR"), defaults.getRed()));
    colors.addRow(new PathDescriptor(Inputs.PATH2, get("MA_PATH"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(colors);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup indicators = new SettingGroup(get("INDICATORS"));
    indicators.addRow(new IndicatorDescriptor(Inputs.IND, get("FORCE"), defaults.getLineColor(), null, false, true, true));
    indicators.addRow(new IndicatorDescriptor(Inputs.IND2, get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(indicators);
    
    SettingGroup guides = new SettingGroup(get("GUIDE"));
    // The guide's value, default 0.0 and adjustable from -9.1 to 9.1 in steps of 0.01, is the
    // middle level that smoothed force is compared with.
    GuideDescriptor gd = new GuideDescriptor(Inputs.GUIDE, get("MIDDLE_GUIDE"), 0.0, -9.1, 9.1, 0.01, true);
    gd.setDash(new float[] {3f, 3f});
    guides.addRow(gd);
    tab.addGroup(guides);
    
    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2);
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_EREMA"), Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    
    // Force is drawn as bars, and calculate sets each bar's color.
    desc.declareBars(Values.FORCE);
    desc.declarePath(Values.MA, Inputs.PATH2);
    desc.declareIndicator(Values.FORCE, Inputs.IND);
    desc.declareIndicator(Values.MA, Inputs.IND2);
    
    // Both force and its average feed the vertical range, so the scale covers both plots.
    desc.setRangeKeys(Values.FORCE, Values.MA);

    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // Raw force needs a previous bar, so one bar is added to the longer period; with the defaults
    // 2 and 13 this gives 14.
    int min = Math.max(getSettings().getInteger(Inputs.PERIOD), getSettings().getInteger(Inputs.PERIOD2))+1;
    setMinBars(min);
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    super.precalculate(ctx);
    // A full recalculation starts the thresholds afresh, so the first signals are not suppressed
    // by levels from the previous run.
    lastSellPrice = Double.NEGATIVE_INFINITY;
    lastBuyPrice = Double.MAX_VALUE;
    thresholdIndex = -1;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar, so it gets no raw force.
    if (index <= 0) return;
    
    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
    int period = getSettings().getInteger(Inputs.PERIOD);
    int period2 = getSettings().getInteger(Inputs.PERIOD2);
    Enums.MAMethod method = getSettings().getMAMethod(Inputs.METHOD);
    DataSeries series = ctx.getDataSeries();
    
    // A missing input value is read as 0.0.
    double value = series.getDouble(index, input, 0.0);
    double previous = series.getDouble(index-1, input, 0.0);
    long volume = series.getVolume(index);
    // Example: the input rises from 100.0 to 101.5 on volume 2000, so raw force is 2000 × 1.5 =
    // 3000.
    double force = volume * (value - previous);
    series.setDouble(index, Values.RAW_FORCE, force);

    // Earlier bars keep only raw force, so every averaging window lies over bars from index 1
    // onward that already hold it.
    if (index < Math.max(period, period2)+1) return;
    
    // Both averages read the same raw force series and differ only in length.
    Double force_value = series.ma(method, index, period, Values.RAW_FORCE);
    Double ma = series.ma(method, index, period2, Values.RAW_FORCE);

    series.setDouble(index, Values.FORCE, force_value);
    series.setDouble(index, Values.MA, ma);

    GuideInfo gi = getSettings().getGuide(Inputs.GUIDE);
    double middle = gi.getValue();
    
    series.setComplete(index);
    
    // The first bar with an average has no earlier average, so prevMA equals ma. Then neither ma <
    // prevMA nor ma > prevMA holds, and no signal can fire on that bar.
    double prevMA = series.getDouble(index-1, Values.MA, ma);
    // A bar calculated again (the forming bar) starts from the thresholds it first saw.
    if (index != thresholdIndex)
    {
      thresholdIndex = index;
      sellPriceBefore = lastSellPrice;
      buyPriceBefore = lastBuyPrice;
    }
    else
    {
      lastSellPrice = sellPriceBefore;
      lastBuyPrice = buyPriceBefore;
    }
    // Example: the last sell was at 105 and the input is now 104, so no sell fires even when force
    // and average agree. Only a buy, which resets the threshold, or a value above 105 allows the
    // next sell.
    boolean sell = force_value > middle && ma < prevMA && value > lastSellPrice;
    boolean buy = force_value < middle && ma > prevMA && value < lastBuyPrice;
    
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    
    Color upColor = getSettings().getColor(Inputs.UP_COLOR);
    Color downColor = getSettings().getColor(Inputs.DOWN_COLOR);
    Color buyColor = getSettings().getColor(buyColorKey);
    Color sellColor = getSettings().getColor(sellColorKey);

    // Up and down colors are set first, then a signal color overrides them. Buy needs force below
    // middle and sell needs it above, so at most one override applies.
    if (force_value > middle) series.setBarColor(index, Values.FORCE, upColor);
    else series.setBarColor(index, Values.FORCE, downColor);
    if (buy) series.setBarColor(index, Values.FORCE, buyColor);
    if (sell) series.setBarColor(index, Values.FORCE, sellColor);

    
    if (sell)
    {
      // A sell clears the buy threshold, so the next buy is not held back by an older buy price.
      lastSellPrice = value;
      lastBuyPrice = Double.MAX_VALUE;
      
      // The marker sits at the bar's start time and at the smoothed force value, so it lands on
      // the force plot.
      Coordinate coord = new Coordinate(series.getStartTime(index), force_value);
      MarkerInfo marker =  getSettings().getMarker(Inputs.DOWN_MARKER);
      String msg = get("SELL_PRICE_FORCE", Util.round(value, 2), Util.round(force_value, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      // The signal carries the input value as its price, with the same message as the marker.
      ctx.signal(index, Signals.SELL, msg, value);
    }
    if (buy)
    {
      lastBuyPrice = value;
      lastSellPrice = Double.NEGATIVE_INFINITY;

      Coordinate coord = new Coordinate(series.getStartTime(index), force_value);
      MarkerInfo marker =  getSettings().getMarker(Inputs.UP_MARKER);
      String msg = get("BUY_LOW_FORCE", Util.round(value, 2), Util.round(force_value, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, value);
    }
  }

  /**
   * Setting keys shared by initialize, where the descriptors are registered, and calculate, where
   * they are read back.
   */
  static private interface Inputs
  {
    static final public String INPUT = "input";
    public static final String PERIOD = "period";
    public static final String METHOD = "method";
    final static public String DOWN_COLOR = "downColor";
    final static public String UP_COLOR = "upColor";
    final static public String PATH2 = "line2";
    final static public String IND = "ind";
    final static public String IND2 = "ind2";
    final static public String GUIDE = "middleGuide";
    final static public String UP_MARKER = "upMarker";
    final static public String DOWN_MARKER = "downMarker";
    public static final String PERIOD2 = "period2";
  }

  /**
   * Keys of per-bar series. Raw force is only an intermediate for the averages; force and ma are
   * the plotted values.
   */
  static private interface Values
  {
    static final public String RAW_FORCE = "raw_force";
    static final public String FORCE = "force";
    final static public String MA = "ma";
  }

  /**
   * Keys used both for the per-bar boolean values and for the declared signals.
   */
  static private interface Signals
  {
    final static public String BUY = "buy";
    final static public String SELL = "sell";
  }
}
