/*
 * Implements a chart strategy that derives a slow and a quick RSI from bar-to-bar input changes,
 * plus a slow and a quick moving average of the input. It fires BUY or SELL signals when either
 * RSI crosses its top or bottom guide while the price sits on the matching side of the paired
 * average. initialize builds the settings and plots, and onLoad sets the minimum bar count.
 * calculate then runs per bar, stores results under the Values keys and sets the flags and last
 * input value that onSignal reads to route orders to one of two Account objects. onActivate and
 * onDeactivate set and clear the time before which calculate ignores bars.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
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
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;
import com.melsanex.platform.study.general3.SettingKeys;

/**
 * A simple RSI indicator strategy that looks for an RSI based entry/exit.
 */
@StudyHeader(
    namespace="com.melsanex", 
    rb="com.melsanex.platform.study.nls.strings2", 
    id="RSI_WITH_RSI", 
    name="NAME_RSI_WITH_RSI_STRATEGY", 
    desc="DESC_RSI_WITH_RSI", 
    menu="MENU_GENERAL", 
    helpLink="http://docs.example/strategies/rsi_with_rsi_strategy.htm",
    overlay=false, 
    signals=true, 
    strategy=true, 
    autoEntry=true, 
    manualEntry=false, 
    supportsEnterOnActivate=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=false)
public class RsiWithRsiStrategy extends Study
{
  /**
   * Keys for per-bar doubles stored in the data series; UP and DOWN hold the positive and absolute
   * negative input change that both RSI averages read.
   */
  enum Values { RSI_SLOW, RSI_QUICK, MA_SLOW, MA_QUICK, UP, DOWN }
  
  /**
   * Null until onActivate creates it; onDeactivate passes it to removeFigure.
   */
  private Marker activeMarker = null;
  /**
   * Zero lets calculate process every bar; onActivate raises it, onDeactivate resets it.
   */
  private long activationTime = 0; // Time when the study was activated.
  /**
   * Receives orders only when the slow RSI crossed a guide on the latest calculated bar, while
   * shortAccount, built with the SAR position type, serves quick RSI crossings.
   */
  private Account longAccount = new Account(Account.PosType.LONG, Account.OrdType.MARKET, 0);
  private Account shortAccount = new Account(Account.PosType.SAR, Account.OrdType.MARKET, 0);

  /**
   * Recomputed by every calculate call that gets past its early returns, so they reflect only the
   * latest such bar.
   */
  private boolean longSignalOn = false;
  private boolean shortSignalOn = false;

  /**
   * Input value of the most recently calculated bar; onSignal passes it to Account.execute as the
   * price.
   */
  private double lastInputValue = 0;
  
  /** Called during the study initialization.  Use this to define all the values, plots, and properties. */
  @Override
  public void initialize(Defaults defaults) 
  {
    // Set before anything else so Account code can reach this study; being a class-wide field, it
    // holds whichever instance was initialized last.
    Account.study = this;

    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("INPUTS"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    // Defaults are close price, SMMA for both RSIs with periods 17 and 5, and SMA for the averages
    // with periods 40 and 10; every period is limited to 1 to 9999.
    inputs.addRow(new InputDescriptor(SettingKeys.inputKey2, get("INPUT"), BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(SettingKeys.methodKey1, get("RSI_METHOD"), MAMethod.SMMA));
    inputs.addRow(new IntegerDescriptor(SettingKeys.periodKey1, get("RSI_SLOW_PERIOD"), 17, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(SettingKeys.periodKey2, get("RSI_QUICK_PERIOD"), 5, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor(SettingKeys.methodKey2, get("MA_METHOD"), MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor(SettingKeys.periodKey3, get("MA_SLOW_PERIOD"), 40, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(SettingKeys.periodKey4, get("MA_QUICK_PERIOD"), 10, 1, 9999, 1));
    tab.addGroup(inputs);

    tab = new SettingTab(get("COLORS"));
    sd.addTab(tab);

    SettingGroup pg = new SettingGroup(get("PATHS_AND_INDICATORS"));
    pg.addRow(new PathDescriptor(SettingKeys.pathKey1, get("RSI_SLOW_PATH"), defaults.getLineColor(), 1.0f, null));
    pg.addRow(new PathDescriptor(SettingKeys.pathKey2, get("RSI_QUICK_PATH"), defaults.getRed(), 1.0f, null));
    pg.addRow(new PathDescriptor(SettingKeys.pathKey3, get("MA_SLOW_PATH"), defaults.getLineColor(), 1.0f, null));
    pg.addRow(new PathDescriptor(SettingKeys.pathKey4, get("MA_QUICK_PATH"), defaults.getRed(), 1.0f, null));
    pg.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey1, get("RSI_SLOW_IND"), defaults.getLineColor(), null, false, true, true));
    pg.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey2, get("RSI_QUICK_IND"), defaults.getRed(), null, false, true, true));
    pg.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey3, get("MA_SLOW_IND"), defaults.getLineColor(), null, false, true, true));
    pg.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey4, get("MA_QUICK_IND"), defaults.getRed(), null, false, true, true));
    tab.addGroup(pg);

    tab = new SettingTab(get("GUIDES"));
    sd.addTab(tab);

    SettingGroup gg = new SettingGroup(get("RSI_SLOW_GUIDES"));
    // Guide values, 61, 50 and 39 by default, can range from 0 to 999.1 in steps of 0.1; the slow
    // top and bottom values set the thresholds for the slow crossing tests in calculate.
    GuideDescriptor gd = new GuideDescriptor(SettingKeys.topGuideKey1, get("TOP_GUIDE"), 61, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getRed());
    gg.addRow(gd);

    gd = new GuideDescriptor(SettingKeys.midGuideKey1, get("MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
    gd.setDash(new float[] {3, 3});
    gg.addRow(gd);

    gd = new GuideDescriptor(SettingKeys.bottomGuideKey1, get("BOTTOM_GUIDE"), 39, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getGreen());
    gg.addRow(gd);
    tab.addGroup(gg);

    gg = new SettingGroup(get("RSI_QUICK_GUIDES"));
    gd = new GuideDescriptor(SettingKeys.topGuideKey2, get("TOP_GUIDE"), 61, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getRed());
    gg.addRow(gd);

    gd = new GuideDescriptor(SettingKeys.midGuideKey2, get("MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
    gd.setDash(new float[] {3, 3});
    gg.addRow(gd);

    gd = new GuideDescriptor(SettingKeys.bottomGuideKey2, get("BOTTOM_GUIDE"), 39, 0, 999.1, .1, true);
    gd.setLineColor(defaults.getGreen());
    gg.addRow(gd);
    tab.addGroup(gg);

    tab = new SettingTab(get("SHADING"));
    sd.addTab(tab);

    gg = new SettingGroup(get("RSI_SLOW_SHADING"));
    // Each fill shades between the RSI path and its middle guide, above it for the top fill and
    // below it for the bottom fill.
    gg.addRow(new ShadeDescriptor(SettingKeys.topFillKey1, get("TOP_FILL"), SettingKeys.midGuideKey1, SettingKeys.pathKey1,
        ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    gg.addRow(new ShadeDescriptor(SettingKeys.bottomFillKey1, get("BOTTOM_FILL"), SettingKeys.midGuideKey1, SettingKeys.pathKey1,
        ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(gg);

    gg = new SettingGroup(get("RSI_QUICK_SHADING"));
    gg.addRow(new ShadeDescriptor(SettingKeys.topFillKey2, get("TOP_FILL"), SettingKeys.midGuideKey2, SettingKeys.pathKey2,
        ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    gg.addRow(new ShadeDescriptor(SettingKeys.bottomFillKey2, get("BOTTOM_FILL"), SettingKeys.midGuideKey2, SettingKeys.pathKey2,
        ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(gg);

    tab = new SettingTab(get("MARKERS"));
    sd.addTab(tab);
    
    SettingGroup marks = new SettingGroup("Markers");
    // The enter-long marker styles BUY marks and the exit-long marker styles SELL marks in
    // calculate; the active marker styles the one added in onActivate.
    marks.addRow(new MarkerDescriptor(SettingKeys.enterLongMarkKey1, get("ENTER_LONG_MARKER"), Enums.MarkerType.TRIANGLE, Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    marks.addRow(new MarkerDescriptor(SettingKeys.exitLongMarkKey1, get("EXIT_LONG_MARKER"), Enums.MarkerType.TRIANGLE, Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    marks.addRow(new MarkerDescriptor(SettingKeys.activeKey1, get("ACTIVE"), Enums.MarkerType.CIRCLE, Size.MEDIUM, defaults.getGreen(), defaults.getLineColor(), true, true));

    tab.addGroup(marks);

    RuntimeDescriptor desc = new RuntimeDescriptor();

    // Each exported value lists the settings it depends on; the averages also include the MA
    // method key.
    desc.exportValue(new ValueDescriptor(Values.RSI_SLOW, get("RSI_SLOW"), SettingKeys.inputKey2, SettingKeys.periodKey1));
    desc.exportValue(new ValueDescriptor(Values.RSI_QUICK, get("RSI_QUICK"), SettingKeys.inputKey2, SettingKeys.periodKey2));
    desc.exportValue(new ValueDescriptor(Values.MA_SLOW, get("MA_SLOW"), SettingKeys.inputKey2, SettingKeys.methodKey2, SettingKeys.periodKey3));
    desc.exportValue(new ValueDescriptor(Values.MA_QUICK, get("MA_QUICK"), SettingKeys.inputKey2, SettingKeys.methodKey2, SettingKeys.periodKey4));

    // onSignal casts whatever signal it receives to Account.Signal, so only these two are
    // declared.
    desc.declareSignal(Account.Signal.BUY, get("BUY"));
    desc.declareSignal(Account.Signal.SELL, get("SELL"));

    // Dual MA Plot
    desc.getPricePlot().setLabelSettings(SettingKeys.methodKey2, SettingKeys.periodKey3, SettingKeys.periodKey4);
    desc.getPricePlot().setLabelPrefix(get("MA"));
    desc.getPricePlot().declarePath(Values.MA_SLOW, SettingKeys.pathKey3);
    desc.getPricePlot().declarePath(Values.MA_QUICK, SettingKeys.pathKey4);
    desc.getPricePlot().declareIndicator(Values.MA_SLOW, SettingKeys.indicatorKey3);
    desc.getPricePlot().declareIndicator(Values.MA_QUICK, SettingKeys.indicatorKey4);
    // The two averages are drawn on the price plot, whose range covers both.
    desc.getPricePlot().setRangeKeys(Values.MA_QUICK, Values.MA_SLOW);

    // Slow RSI Plot
    desc.setLabelSettings(SettingKeys.methodKey1, SettingKeys.periodKey1);
    desc.setLabelPrefix(get("RSI_SLOW"));
    desc.setTabName(get("RSI_SLOW"));
    desc.declarePath(Values.RSI_SLOW, SettingKeys.pathKey1);
    desc.declareIndicator(Values.RSI_SLOW, SettingKeys.indicatorKey1);
    // The study's own plot carries the slow RSI, and no guides are declared on it.
    desc.setRangeKeys(Values.RSI_SLOW);

    // Quick RSI Plot
    Plot plot = new Plot();
    // A separate plot for the quick RSI, with its own guides and a vertical range bounded by the
    // 15 and 85 settings below.
    desc.addPlot("RsiQuickPlot", plot);
    plot.setLabelSettings(SettingKeys.methodKey1, SettingKeys.periodKey2);
    plot.setLabelPrefix(get("RSI_QUICK"));
    plot.setTabName(get("RSI_QUICK"));
    plot.declarePath(Values.RSI_QUICK, SettingKeys.pathKey2);
    plot.declareIndicator(Values.RSI_QUICK, SettingKeys.indicatorKey2);
    plot.setRangeKeys(Values.RSI_QUICK);
    plot.declareGuide(SettingKeys.topGuideKey2);
    plot.declareGuide(SettingKeys.midGuideKey2);
    plot.declareGuide(SettingKeys.bottomGuideKey2);
    plot.setMaxBottomValue(15);
    plot.setMinTopValue(85);
    plot.setMinTick(0.1);

    setRuntimeDescriptor(desc);
  }

  /** Called by the system when the study is deactivated, allows for resource cleanup. */
  @Override
  public void onDeactivate(OrderContext ctx) {
    // Cleared before the recompute loop below; otherwise calculate would skip every bar older than
    // the activation time.
    activationTime = 0;
    longAccount.update(ctx);
    shortAccount.update(ctx);
    super.onDeactivate(ctx);
    removeFigure(activeMarker);
    // Recalculate all bars except the last one
    DataContext dc = ctx.getDataContext();
    DataSeries ds = dc.getDataSeries();
    // The last bar is excluded from the loop; with 100 bars, indices 0 to 98 are recomputed.
    int endIndex = ds.size()-1;
    for (int i = 0; i < endIndex; i++)
      calculate(i, dc);
  }

  /** Called by the system to indicate that an activation event has occurred */
  @Override
  public void onActivate(OrderContext ctx) {
    DataContext dc = ctx.getDataContext();
    DataSeries ds = dc.getDataSeries();

    // Set the activation time to be the time of the most recently closed bar
    int period = IndicatorMath.select(ds.isLastBarComplete(), ds.size()-1, ds.size()-2);
    activationTime = ds.getStartTime(period);
    longAccount.update(ctx);
    shortAccount.update(ctx);
    // Falls back to 0 when no slow RSI was stored for that bar, placing the marker at that height.
    // With 100 bars and the last one still forming, period is 98.
    double rsi = ds.getDouble(period, Values.RSI_SLOW, 0);

    // Add the activation marker
    Coordinate c = new Coordinate(ds.getStartTime(period), rsi);
    activeMarker = new Marker(c, Enums.Position.BOTTOM, getSettings().getMarker(SettingKeys.activeKey1));
    activeMarker.setTextValue(get("ACTIVE"));
    activeMarker.setTextPosition(Enums.Position.BOTTOM);
    addFigure(activeMarker);

    super.onActivate(ctx);
  }

  /** Called by the system when a signal has been triggered. */
  @Override
  public void onSignal(OrderContext ctx, Object signal) {
    Instrument instr = ctx.getInstrument();
    // Example: a default quantity of 100 with 2 trade lots gives 200.
    int qty = instr.getDefaultQuantity() * getSettings().getTradeLots();

    // Both accounts may execute the same signal if both flags were set on the last calculated bar.
    if(longSignalOn)
      longAccount.execute(ctx, (Account.Signal)signal, qty, lastInputValue);

    if(shortSignalOn)
      shortAccount.execute(ctx, (Account.Signal)signal, qty, lastInputValue);
  }

  /** Invoked when the study needs to load for the first time or reload **/
  @Override
  public void onLoad(Defaults defaults) {
    int rsiSlowLength = getSettings().getInteger(SettingKeys.periodKey1);
    int rsiQuickLength = getSettings().getInteger(SettingKeys.periodKey2);
    int wmaSlowLength = getSettings().getInteger(SettingKeys.periodKey3);
    int wmaQuickLength = getSettings().getInteger(SettingKeys.periodKey4);
    
    // With the defaults 17, 5, 40 and 10, len is 40 and at least 41 bars are required.
    int len = IndicatorMath.max(rsiSlowLength, rsiQuickLength, wmaSlowLength, wmaQuickLength);
    setMinBars(len + 1);
  }

  /**
   * Computes the RSI and MA values for the given bar and fires buy/sell signals when the RSI crosses the guides.
   */
  protected void calculate(int index, DataContext ctx)
  {
    // Do not compare the first bar since there is no previous bar to compare to.
    if (index <= 0) return;

    // Skip bars that start before the activation time.
    DataSeries ds = ctx.getDataSeries();
    // Bars before the activation time keep whatever values were stored earlier.
    if(ds.getStartTime(index) < activationTime) return;

    // Get settings
    int rsiSlowLength = getSettings().getInteger(SettingKeys.periodKey1);
    int rsiQuickLength = getSettings().getInteger(SettingKeys.periodKey2);
    int wmaSlowLength = getSettings().getInteger(SettingKeys.periodKey3);
    int wmaQuickLength = getSettings().getInteger(SettingKeys.periodKey4);
    
    // Stop calculating until we have enough bars
    int len = IndicatorMath.max(rsiSlowLength, rsiQuickLength, wmaSlowLength, wmaQuickLength);
    // With the default periods, len is 40, so bars up to index 41 return here and the first bar
    // processed is 42.
    if (index <= len+1) return;
    
    Object inputKey = getSettings().getInput(SettingKeys.inputKey2);
    // The default 0 is used when the bar has no value for the chosen input.
    lastInputValue = ds.getDouble(index, inputKey, 0);
    double prevVal = ds.getDouble(index-1, inputKey);

    // A rise fills up and leaves down at 0; a fall or no change goes to down, stored below as its
    // absolute value. Example: 101.5 after 100 stores UP 1.5 and DOWN 0.
    double diff = lastInputValue - prevVal;
    double up =0, down=0;
    if(diff > 0)
      up = diff;
    else down = diff;

    // Save the computed values 
    ds.setDouble(index, Values.UP, up);
    ds.setDouble(index, Values.DOWN, Math.abs(down));

    // Compute RSI
    MAMethod method = getSettings().getMAMethod(SettingKeys.methodKey1);
    MAMethod method2 = getSettings().getMAMethod(SettingKeys.methodKey2);
    // A null average stops the bar here, before any RSI is stored and before setComplete.
    Double avgUp = ds.ma(method, index, rsiSlowLength, Values.UP);
    Double avgDown = ds.ma(method, index, rsiSlowLength, Values.DOWN);
    if(avgUp == null || avgDown == null) return;
    // Example: avgUp 2 and avgDown 1 give 100 - 100/3, about 66.67. A zero avgDown with positive
    // avgUp gives 100, and both zero give NaN, which fails every crossing comparison below.
    double rsi = 100 - (100 / (1.0 + avgUp/avgDown));
    ds.setDouble(index, Values.RSI_SLOW, rsi);

    avgUp = ds.ma(method, index, rsiQuickLength, Values.UP);
    avgDown = ds.ma(method, index, rsiQuickLength, Values.DOWN);
    if(avgUp == null || avgDown == null) return;
    double rsi2 = 100 - (100 / (1.0 + avgUp/avgDown));
    ds.setDouble(index, Values.RSI_QUICK, rsi2);

    // Compute MAs
    double ma1 = ds.ma(method2, index, wmaSlowLength, inputKey);
    double ma2 = ds.ma(method2, index, wmaQuickLength, inputKey);
    ds.setDouble(index, Values.MA_SLOW, ma1);
    ds.setDouble(index, Values.MA_QUICK, ma2);

    // When the previous bar has no stored RSI, the current value is used, so the strict
    // comparisons below cannot register a crossing.
    double rsiprev = ds.getDouble(index-1, Values.RSI_SLOW, rsi);
    double rsiprev2 = ds.getDouble(index-1, Values.RSI_QUICK, rsi2);
    double top = getSettings().getGuide(SettingKeys.topGuideKey1).getValue();
    double bot = getSettings().getGuide(SettingKeys.bottomGuideKey1).getValue();
    double top2 = getSettings().getGuide(SettingKeys.topGuideKey2).getValue();
    double bot2 = getSettings().getGuide(SettingKeys.bottomGuideKey2).getValue();
    
    // A buy needs the RSI to move from below the top guide to above it, with the input above the
    // paired average. Example: slow RSI 59 then 63 against a top of 61 with close above MA_SLOW
    // sets buyCondition1.
    boolean buyCondition1 = rsiprev < top && rsi > top && lastInputValue > ma1;
    boolean buyCondition2 = rsiprev2 < top2 && rsi2 > top2 && lastInputValue > ma2;
    boolean shortCondition1 = rsiprev > bot && rsi < bot && lastInputValue < ma1;
    boolean shortCondition2 = rsiprev2 > bot2 && rsi2 < bot2 && lastInputValue < ma2;

    // Either slow crossing enables longAccount and either quick crossing enables shortAccount,
    // whether that crossing is a buy or a sell.
    longSignalOn = buyCondition1 || shortCondition1;
    shortSignalOn = buyCondition2 || shortCondition2;

    // Buy takes precedence when both a buy and a sell crossing happen on the same bar. The marker
    // always sits at the slow RSI value, even when only the quick RSI triggered.
    if(buyCondition1 || buyCondition2)
    {
      Marker marker = new Marker(new Coordinate(ds.getStartTime(index), rsi), Enums.Position.BOTTOM, getSettings().getMarker(SettingKeys.enterLongMarkKey1));
      marker.setTextValue(get("BUY"));
      marker.setTextPosition(Enums.Position.BOTTOM);
      addFigure(marker);
      ctx.signal(index, Account.Signal.BUY, get("BUY_PRICE") + Util.round(lastInputValue, 3), lastInputValue);
    }
    else if(shortCondition1 || shortCondition2)
    {
      Marker marker = new Marker(new Coordinate(ds.getStartTime(index), rsi), Enums.Position.TOP, getSettings().getMarker(SettingKeys.exitLongMarkKey1));
      marker.setTextValue(get("SELL"));
      marker.setTextPosition(Enums.Position.TOP);
      addFigure(marker);
      ctx.signal(index, Account.Signal.SELL, get("SELL_PRICE") + Util.round(lastInputValue, 3), lastInputValue);
    }

    // Reached only when no early return fired, so skipped or incomplete bars are not marked
    // complete.
    ds.setComplete(index);
  }
}
