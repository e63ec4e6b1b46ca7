/*
 * Computes a rolling standard deviation of a chosen bar input, scales it by a factor and smooths
 * that line with a moving average, raising sell and buy signals when the deviation line crosses
 * below or above its average. initialize builds the settings tabs and a runtime descriptor that
 * exports the values, signals, paths and indicators. calculate then runs per bar and reads those
 * settings back by the same string keys, so any key renamed in one place must be renamed in the
 * other. onLoad requires enough bars for both periods, which matches the index at which calculate
 * starts writing the average and signals.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex", 
    id="ID_STAND_DEV", 
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STANDARD_DEVIATION", 
    desc="DESC_SD", 
    label="LBL_SD",
    helpLink="http://www.charting.example/studies/standard_deviation.htm",
    signals=true, 
    overlay=false,
    studyOverlay=true)
public class StandDev extends Study
{
  /**
   * Both constants are exported as boolean values and declared as signals; calculate writes both
   * flags on every bar once the average exists.
   */
  enum Signals { SELL, BUY };
  /**
   * STD_DEV holds the scaled deviation and is also the series that MA averages, so MA depends on
   * STD_DEV being written first.
   */
  enum Values { STD_DEV, MA };
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), MAMethod.SMA));
    grp.addRow(new IntegerDescriptor("period", get("SD_PERIOD"), 21, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("MA_PERIOD"), 250, 1, 999, 1));
    // The factor multiplies the raw deviation before it is stored, e.g. a raw deviation of 0.5
    // with factor 2 is stored and plotted as 1.0.
    grp.addRow(new DoubleDescriptor("StdFac", get("STD_DEV_FACTOR"), 1, 0.01, 9.01, 0.01));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("SD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("SD"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("GUIDE"));
    // The guide's key "middleGuide" is the reference line for both shades below, which fill
    // between it and the "line" path.
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.001, 999.001, 0.001, true);
    gd.setDash(new float[] {3, 3});
    grp.addRow(gd);
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    // The trailing keys name the settings that parametrize each value; the STD_DEV value lists
    // input, period and StdFac, while MA lists method and period2.
    desc.exportValue(new ValueDescriptor(Values.STD_DEV, get("LBL_SD"), "input", "period", "StdFac"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.STD_DEV, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.STD_DEV, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setLabelSettings("method", "input", "period", "period2", "StdFac");
    desc.setRangeKeys(Values.STD_DEV, Values.MA);
    
    setRuntimeDescriptor(desc);     
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this is 21 + 250 = 271, the first index at which calculate produces an
    // average and signals.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Bars before index period get no value; with period 21 the first deviation is written at
    // index 21.
    if (index < period) return;
    
    Object input = getSettings().getInput("input");
    double fact = getSettings().getDouble("StdFac");
    DataSeries series = ctx.getDataSeries();
    // The price is not part of the deviation result; it is only used in the marker text and as the
    // signal's value.
    double price = series.getDouble(index, input, 0);
    double dev = series.std(index, period, input);
    double std = dev * fact;
    series.setDouble(index, Values.STD_DEV, std);

    // The average reads period2 earlier STD_DEV values, so it waits until index period+period2;
    // with the defaults the earliest average is at index 271, and its window of 250 values begins
    // at index 22, where deviations already exist.
    if (index < period+period2) return;
    // The average uses the chosen method, with SMA as the fallback, over the stored STD_DEV series
    // rather than the raw input.
    Double ma = series.ma(getSettings().getMAMethod("method", MAMethod.SMA), index, period2, Values.STD_DEV);
    series.setDouble(index, Values.MA, ma);

    boolean sell = crossedBelow(series, index, Values.STD_DEV, Values.MA);
    boolean buy = crossedAbove(series, index, Values.STD_DEV, Values.MA);
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
      // The marker is anchored at the bar's start time and at the scaled deviation, so it sits on
      // the deviation line, not on price.
      Coordinate coord = new Coordinate(series.getStartTime(index), std);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      // The label shows price rounded to 2 decimals and deviation rounded to 3.
      String markerLabel = get("SELL_PRICE_STAND_DEV", Util.round(price, 2), Util.round(std, 3));
      // Drawing the marker is optional, but the signal on the next line is raised whenever sell is
      // true.
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Position.TOP, markerInfo, markerLabel));
      ctx.signal(index, Signals.SELL, markerLabel, price);
    }

    if (buy)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), std);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String markerLabel = get("BUY_PRICE_STAND_DEV", Util.round(price, 2), Util.round(std, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Position.BOTTOM, markerInfo, markerLabel));
      ctx.signal(index, Signals.BUY, markerLabel, price);
    }
    
    // Only bars that reach this point are marked complete; bars below period+period2 return
    // earlier and are never marked.
    series.setComplete(index);
  }
}
