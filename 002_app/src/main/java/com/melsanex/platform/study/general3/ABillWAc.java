package com.melsanex.platform.study.general3;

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
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * <p>
 * The Accelerator Decelerator Oscillator is a momentum indicator which uses the Awesome Oscillator and SMA to measure the acceleration or deceleration 
 * of the current driving force. This study calculates the Accelerator Decelerator Indicator using the following algorithm: <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;AO = SMA(Price, Short Period) - SMA(Price, Long Period) <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;AC = AO - SMA(AO, Acceleration Period) <br>
 * Where the Price is the Midpoint: <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;Price = (High + Low) / 2 <p>
 * A Sell Signal is generated if: <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;1. AC is above the high guide line and <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;2. The current AC value is lower than the AC value of the previous bar and <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;3. The AC value is higher than the AC value at the last sell. <p>
 * The SELL signal is given at the high of the sell bar. <p>
 * A Buy Signal is generated if: <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;1. AC is below the bottom guide line and <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;2. The current AC value is higher than the AC value of the previous bar and <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;3. The AC value is lower than the AC value at the last buy.
 */

@StudyHeader(
    namespace="com.melsanex",
    rb="com.melsanex.platform.study.nls.strings2",
    id="ID_ACC_DEC_OSCILLATOR",
    name="NAME_ACCELERATOR_DECELERATOR_OSCILLATOR",
    desc="DESC_ABW_AC",
    label="LBL_BWAC",
    menu="MENU_BILL_WILLIAMS",
    helpLink="http://www.chartvendor.example/studies/accelerator_decelerator_oscillator.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class ABillWAc extends Study
{
  enum Values { AO, AC };
  public enum Signals { SELL, BUY };

  /**
   * These thresholds are instance fields, so they carry over from earlier calculate calls. The
   * signals therefore depend on the order in which bars are processed.
   */
  private double lastSellValue = Double.NEGATIVE_INFINITY;
  /**
   * This start value lets any finite ac pass the first buy check ac < lastBuyValue.
   */
  private double lastBuyValue = Double.MAX_VALUE;
  // Thresholds as they stood before the bar at thresholdIndex was evaluated.
  private int thresholdIndex = -1;
  private double sellValueBefore = Double.NEGATIVE_INFINITY;
  private double buyValueBefore = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("Period1", get("PERIOD1"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("Period2", get("PERIOD2"), 34, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("Period3", get("PERIOD3"), 5, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup colorSettings = new SettingGroup(get("COLORS"));
    colorSettings.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colorSettings.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colorSettings.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(colorSettings);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup g = new SettingGroup(get("GUIDES"));
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1.5, 0, 100.001, 0.001, true);
    guide.setLineColor(defaults.getRed());
    g.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -10.001, 10.001, 0.001, true);
    guide.setDash(new float[] {3, 3});
    g.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -1.5, -100.001, 0, 0.001, true);
    guide.setLineColor(defaults.getGreen());
    g.addRow(guide);
    tab.addGroup(g);
    
    g = new SettingGroup(get("MARKERS"));
    tab.addGroup(g);
    MarkerDescriptor ud = new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
    g.addRow(ud);
    MarkerDescriptor dd = new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
    g.addRow(dd);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "method", "Period1", "Period2", "Period3");
    desc.exportValue(new ValueDescriptor(Values.AC, get("ABWL1"), "input", "method", "Period1", "Period2", "Period3"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareBars(Values.AC);
    desc.declareIndicator(Values.AC, "ind");
    desc.setRangeKeys(Values.AC);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int p1 = getSettings().getInteger("Period1");
    int p2 = getSettings().getInteger("Period2");
    int p3 = getSettings().getInteger("Period3");
    // The longer MA is needed first, then p3 AO values for the AC average, then one more bar for
    // the previous AC. With the defaults 5, 34, 5 this gives 40.
    int x = Math.max(p1, p2) + p3 + 1;
    setMinBars(x);
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    super.precalculate(ctx);
    // A full recalculation starts the thresholds afresh, so the first signals are not suppressed
    // by levels from the previous run.
    lastSellValue = Double.NEGATIVE_INFINITY;
    lastBuyValue = Double.MAX_VALUE;
    thresholdIndex = -1;
  }

  @Override
  public void calculate(int index, DataContext ctx)
  {
    int p1 = getSettings().getInteger("Period1");
    int p2 = getSettings().getInteger("Period2");
    int p3 = getSettings().getInteger("Period3");
    int minBars = Math.max(p1, p2);
    // Nothing is stored until the longer of the two MA windows can be filled.
    if (index < minBars) return;
    
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    
    Double ma1 = series.ma(method, index, p1, input);
    if (ma1 == null) return;
    Double ma2 = series.ma(method, index, p2, input);
    if (ma2 == null) return;
    
    Double ao = ma1 - ma2;
    // AO is stored on every bar so that the MA over Values.AO below can read the last p3 values.
    series.setDouble(index, Values.AO, ao);
    
    // This waits until p3 AO values exist past minBars before averaging them.
    if (index < minBars + p3) return;
    Double ac = series.ma(method, index, p3, Values.AO);
    if (ac == null) return;
    ac = ao - ac;
    series.setDouble(index, Values.AC, ac);

    // This needs an AC at index-1 to compare against. Earlier bars get AC but no color or signals.
    if (index < minBars+p3+1) return;
    double prevAc = series.getDouble(index-1, Values.AC, 0);
    
    GuideInfo topGuide = getSettings().getGuide("topGuide");
    double topBand = topGuide.getValue();
    Color upColor = getSettings().getColor("upColor");
    Color downColor = getSettings().getColor("downColor");
    
    // Bars are colored by direction: upColor when AC rises and downColor otherwise, including when
    // it is flat.
    if (ac > prevAc)  series.setBarColor(index, Values.AC, upColor);
    else series.setBarColor(index, Values.AC, downColor);
    
    GuideInfo bottomGuide = getSettings().getGuide("bottomGuide");
    double bottomBand = bottomGuide.getValue();

    double low = series.getLow(index);
    double high = series.getHigh(index);
    
    boolean sell = false;
    boolean buy = false;
    // A bar calculated again (the forming bar) starts from the thresholds it first saw.
    if (index != thresholdIndex)
    {
      thresholdIndex = index;
      sellValueBefore = lastSellValue;
      buyValueBefore = lastBuyValue;
    }
    else
    {
      lastSellValue = sellValueBefore;
      lastBuyValue = buyValueBefore;
    }
    
    // A sell needs AC above the top guide, turning down from the previous bar, and higher than the
    // AC of the last sell, so repeated sells need rising peaks.
    if (ac > topBand && prevAc > ac && ac > lastSellValue) {
      sell = true;
    }
    
    // A buy mirrors the sell rule: AC below the bottom guide, turning up, and lower than the AC of
    // the last buy.
    if (ac < bottomBand && prevAc < ac && ac < lastBuyValue) {
      buy = true;
    }
    
    // Both flags are written on every bar past the warm-up, so a false value is recorded
    // explicitly.
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    
    if (sell)
    {
      // A sell clears the buy threshold, so the next buy needs only the guide and turn conditions.
      // This sell's AC becomes the bar that the next sell must beat.
      lastBuyValue = Double.MAX_VALUE;
      lastSellValue = ac;
      Coordinate c = new Coordinate(series.getStartTime(index), ac);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_HIGH_BWAC", Util.round(high, 2), Util.round(ac, 3));
      // The marker depends on its setting, but the signal below is raised either way.
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));

      // The sell signal is priced at the bar's high.
      ctx.signal(index, Signals.SELL, msg, high);
    }

    if (buy)
    {
      // A buy clears the sell threshold in the same way, and its AC becomes the level the next buy
      // must go under.
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = ac;
      
      Coordinate c = new Coordinate(series.getStartTime(index), ac);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_LOW_BWAC", Util.round(low, 2), Util.round(ac, 3));
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));

      // The buy signal is priced at the bar's low.
      ctx.signal(index, Signals.BUY, msg, low);
    }
    
    // This is reached only after every early return has been passed, so warm-up bars are never
    // marked complete.
    series.setComplete(index);
  }
}
