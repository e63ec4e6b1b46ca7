/*
 * Computes two walk indexes per bar and a %b line, then colors the walk bars by Bollinger bands.
 * The up walk measures the current high against the lowest low of the last period bars. The down
 * walk measures the highest high against the current low. Each is scaled by ATR times the square
 * root of bars elapsed since that extreme. initialize builds the settings and declares the two
 * walks as colored bars and %b as a path, onLoad sets the warm-up count, and calculate fills the
 * series one index at a time.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Inputs;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

import java.awt.Color;

@StudyHeader(
        namespace = "com.melsanex", 
        id = "ID_DRUNKARD_WALK", 
        rb = "com.melsanex.platform.study.nls.strings2", 
        label = "LBL_DWALK", 
        name = "NAME_DRUNKARD_WALK", 
        desc = "DESC_DWALK",
        helpLink = "http://www.studies.example/studies/drunkard_walk.htm",
        signals = false, 
        overlay = false,
        studyOverlay = true)
public class DrunkardWalk extends Study
{
  /**
   * Color setting keys shared by initialize, which registers each with a default color, and
   * calculate, which reads them back to color the walk bars.
   */
  final static String UPWALK_NEUTRAL = "UpNeutral";
  final static String DNWALK_NEUTRAL = "DnNeutral";
  final static String UPWALK_BELOW_BB = "UpBelow";
  final static String DNWALK_BELOW_BB = "DnBelow";
  final static String UPWALK_ABOVE_BB = "UpAbove";
  final static String DNWALK_ABOVE_BB = "DnAbove";

  /**
   * The second period set under this key drives both the %b and the bands placed around each
   * stored walk series.
   */
  final static String PERCENTB_PERIOD = "period2";
  final static String PERCENTB = "PERCENTB";
  final static String PB_LINE = "line";
  
  /**
   * Keys of the three per-bar values calculate stores; UPWALK and DNWALK are exported and drawn as
   * bars, PCB as the %b path.
   */
  enum Values { UPWALK, DNWALK, PCB }
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
 
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    // Default 80 is the lookback for the extremes; with the %b default of 14, onLoad asks for 94
    // bars.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 80, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(PERCENTB_PERIOD, get("PERCENTB_PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("StdDev", get("STD_DEV"), 2.0, 0.1, 999.1, 0.1));
    tab.addGroup(inputs);

    SettingGroup colors = new SettingGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor(UPWALK_NEUTRAL, get("UPWALK_NEUTRAL"), defaults.getRed()));
    colors.addRow(new ColorDescriptor(DNWALK_NEUTRAL, get("DNWALK_NEUTRAL"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor(UPWALK_BELOW_BB, get("UPWALK_BELOW_BB"), defaults.getBlue()));
    colors.addRow(new ColorDescriptor(DNWALK_BELOW_BB, get("DNWALK_BELOW_BB"), defaults.getYellow()));
    colors.addRow(new ColorDescriptor(UPWALK_ABOVE_BB, get("UPWALK_ABOVE_BB"), defaults.getPurple()));
    colors.addRow(new ColorDescriptor(DNWALK_ABOVE_BB, get("DNWALK_ABOVE_BB"), defaults.getGrey()));
    colors.addRow(new PathDescriptor(PB_LINE, get(PERCENTB), defaults.getBlue(), 1.0f, null, true, false, true));
    tab.addGroup(colors);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup indicators = new SettingGroup(get("INDICATOR"));
    indicators.addRow(new IndicatorDescriptor(Inputs.IND, get("UP_WALK"), defaults.getRed(), null, false, true, true));
    indicators.addRow(new IndicatorDescriptor(Inputs.IND2, get("DOWN_WALK"), defaults.getGreen(), null, false, true, true));
    indicators.addRow(new IndicatorDescriptor("Ind3", get(PERCENTB), defaults.getBlue(), null, false, true, true));
    tab.addGroup(indicators);
    
    SettingGroup guides = new SettingGroup(get("GUIDE"));
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, 0, 999.1, 0.1, true);
    gd.setDash(new float[] {3, 3});
    guides.addRow(gd);
    tab.addGroup(guides);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    setRuntimeDescriptor(desc);
    desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD, PERCENTB_PERIOD, "StdDev");
    desc.exportValue(new ValueDescriptor(Values.UPWALK, get("UP_WALK"), Inputs.PERIOD));
    desc.exportValue(new ValueDescriptor(Values.DNWALK, get("DOWN_WALK"), Inputs.PERIOD));
    desc.declarePath(Values.PCB, PB_LINE);

    desc.declareBars(Values.UPWALK, null);
    desc.declareBars(Values.DNWALK, null);
    desc.declareIndicator(Values.UPWALK, Inputs.IND);
    desc.declareIndicator(Values.DNWALK, Inputs.IND2);
    desc.declareIndicator(Values.PCB, "Ind3");
    // All three values are listed as range keys, so %b and both walks take part in the plotted
    // range.
    desc.setRangeKeys(Values.DNWALK, Values.UPWALK, Values.PCB);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // Warm-up is the sum of both periods, the same point after which calculate colors bars and
    // marks them complete.
    setMinBars(getSettings().getInteger(Inputs.PERIOD) + getSettings().getInteger(PERCENTB_PERIOD));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger(Inputs.PERIOD);
    int period2 = getSettings().getInteger(PERCENTB_PERIOD);
    // Bars 0 through period get no values at all, so the extreme lookback always has period bars
    // to scan.
    if (index <= period) return;
    double stdDev = getSettings().getDouble("StdDev");
    Object inputType = getSettings().getInput(Inputs.INPUT);
    Color upNeutral = getSettings().getColor(UPWALK_NEUTRAL);
    Color dnNeutral = getSettings().getColor(DNWALK_NEUTRAL);
    Color upBelow = getSettings().getColor(UPWALK_BELOW_BB);
    Color dnBelow = getSettings().getColor(DNWALK_BELOW_BB);
    Color upAbove = getSettings().getColor(UPWALK_ABOVE_BB);
    Color dnAbove = getSettings().getColor(DNWALK_ABOVE_BB);
    
    DataSeries series = ctx.getDataSeries();
    // c holds the current bar's LOW, which the down walk measures from; h is the current HIGH used
    // by the up walk.
    double c = series.getDouble(index, Enums.BarInput.LOW, 0.0);
    double h = series.getDouble(index, Enums.BarInput.HIGH, 0.0);
    // Each helper returns the extreme at [0] and its bar index at [1], held as a double and cast
    // back to int below.
    double cmin[] = IndicatorMath.lowestWithIndex(series, index, period, Enums.BarInput.LOW);
    double hmax[] = IndicatorMath.highestWithIndex(series, index, period, Enums.BarInput.HIGH);
    double min = cmin[0];
    double max = hmax[0];
    int upIdx = (int)hmax[1];
    int downIdx = (int)cmin[1];
    
    int upIdxDelta = index - upIdx;
    int downIdxDelta = index - downIdx;

    double upAtrN = series.atr(index, downIdxDelta); // ATR(bars since lowest low)
    double downAtrN = series.atr(index, upIdxDelta); // ATR(bars since highest high)
    
    // Both walks stay 0 when either extreme sits on the current bar, since one condition guards
    // both divisions.
    double upIdxWalk = 0.0, dnIdxWalk = 0;
    if(upIdxDelta > 0 && downIdxDelta > 0) // skip bars where the extreme is the current bar
    {
      // The negated test also catches NaN, falling back to 1.0. Example: h 110, min 100, ATR 2.5
      // and 4 bars since the low give 10 / (2.5 * 2) = 2.0.
      if(!(upAtrN > 0)) upAtrN = 1.0;
      upIdxWalk = (h - min)/(upAtrN * Math.sqrt(downIdxDelta));
      
      if(!(downAtrN > 0)) downAtrN = 1.0;
      dnIdxWalk = (max - c)/(downAtrN * Math.sqrt(upIdxDelta));
    }
    
    // add %b of Ti walk index
    double diwPctB = IndicatorMath.percentB(series, period2, index, stdDev, inputType);
    
    series.setDouble(index, Values.UPWALK, upIdxWalk);
    series.setDouble(index, Values.DNWALK, dnIdxWalk);
    series.setDouble(index, Values.PCB, diwPctB);
    // Values are stored from period+1 on, but the bands below need period2 stored walk values, so
    // bars up to period+period2 stay uncolored and are not marked complete.
    if (index <= period+period2) return;

    // Bollinger bands of each walk index: [0] = upper, [1] = lower
    double upIdxWalkBBvals[] = IndicatorMath.bollingerBands(series, index, period2, stdDev, stdDev, Values.UPWALK);
    double dnIdxWalkBBvals[] = IndicatorMath.bollingerBands(series, index, period2, stdDev, stdDev, Values.DNWALK);    
        
    // Neutral is set first, then the below and above checks override it in order; if both hold, as
    // when the bands collapse, the above color wins because it is applied last.
    series.setBarColor(index, Values.UPWALK, upNeutral);
    series.setBarColor(index, Values.DNWALK, dnNeutral);
    if(upIdxWalk <= upIdxWalkBBvals[1]) series.setBarColor(index, Values.UPWALK, upBelow);
    if(dnIdxWalk <= dnIdxWalkBBvals[1]) series.setBarColor(index, Values.DNWALK, dnBelow);
    if(upIdxWalk >= upIdxWalkBBvals[0]) series.setBarColor(index, Values.UPWALK, upAbove);
    if(dnIdxWalk >= dnIdxWalkBBvals[0]) series.setBarColor(index, Values.DNWALK, dnAbove);
    // Only bars that get past both early returns are marked complete.
    series.setComplete(index);
  }
}
