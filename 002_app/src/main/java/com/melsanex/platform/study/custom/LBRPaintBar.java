/*
 * Builds a volatility band from a smoothed average true range and the recent high/low range, then
 * paints each bar bullish or bearish by where the chosen price sits against the two lines.
 * initialize declares the settings and two paths, and onLoad sets the minimum bar count. calculate
 * stores a raw ATR for each bar, smooths and scales it, and offsets the lowest low and highest
 * high of the high-low period by it. Work proceeds in index-gated stages, because the moving
 * average reads raw ATR values stored on earlier bars.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_LBR_PAINT_BAR",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_LBRPB",
    name="NAME_LBR_PAINT_BARS",
    desc="DESC_LBRPB",
    helpLink="http://www.studies.example/studies/lbr_paint_bars.htm",
    signals=false, overlay=true, studyOverlay=true)

public class LBRPaintBar extends Study
{    
  /**
   * ATR is an intermediate series with no declared path; it stores raw ATR per bar so it can be
   * averaged.
   */
  enum Values { BAND1, BAND2, ATR }
  /**
   * The selected entry is compared in calculate against the literals "And" and "Or".
   */
  private static String[] logicOperators = new String[] {"And", "Or"};
 		
  @Override
  public void initialize(Defaults defaults)
  {
		SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));    
    inputs.addRow(new IntegerDescriptor("period", get("ATR_PERIOD"), 9, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("HIGH_LOW_PERIOD"), 16, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("Factor", get("FACTOR"), 2.5, 0.1, 999.1, 0.1));
    inputs.addRow(new BooleanDescriptor("PaintBars", get("PAINT_BARS"), true));
    inputs.addRow(new BooleanDescriptor("ShowVolt", get("SHOW_VOLATILITY_LINES"), true));
    inputs.addRow(new InputDescriptor("input2", get("AND_OR"), (Object[])logicOperators, logicOperators[0]));
    tab.addGroup(inputs);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    SettingGroup paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("BAND1"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("BAND2"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(paths);
    
	SettingGroup colors = new SettingGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("Bull", get("BULLISH"), X11Colors.MEDIUM_SPRING_GREEN));
    colors.addRow(new ColorDescriptor("Bear", get("BEARISH"), X11Colors.INDIAN_RED));
    tab.addGroup(colors);        
    
    // Runtime Descriptor
    String[] inputKeys = {"input", "method", "period", "period2", "Factor", "PaintBars", "ShowVolt","input2" };
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(inputKeys);
    desc.declarePath(Values.BAND1, "line");
    desc.declarePath(Values.BAND2, "line2");
    
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int atrbar = getSettings().getInteger("period");
    int zbar1 = getSettings().getInteger("period2");
    // Equals the last gate in calculate; with the defaults 9 and 16 this gives 34 bars.
    setMinBars((atrbar*2)+zbar1);
  }
  
  protected void calculate(int index, DataContext ctx)
  {
	int period = getSettings().getInteger("period");
	if (index < period) return;
	int x = getSettings().getInteger("period2");
 	Object srcInput = getSettings().getInput("input", Enums.BarInput.CLOSE);
	Enums.MAMethod method = getSettings().getMAMethod("method");			
	boolean paintBars = getSettings().getBoolean("PaintBars");
	boolean showVolt = getSettings().getBoolean("ShowVolt");
	String input_andor = (String)getSettings().getInput("input2", logicOperators[0]);
	double e = getSettings().getDouble("Factor");
	Color bull = getSettings().getColor("Bull");
	Color bear = getSettings().getColor("Bear");
    DataSeries series = ctx.getDataSeries();
	// Raw ATR is stored from index period onward, so later bars have a history to average.
	double ai = series.atr(index, period);	
	series.setDouble(index, Values.ATR, ai);
	// At index 2*period the ATR series has period+1 stored values, enough for the moving average
	// over period.
	if (index < period*2) return;				
	// Smoothed ATR times the factor, e.g. an average of 1.2 with factor 2.5 gives 3.0.
	double atr = e*series.ma(method, index, period, Values.ATR);
	if (index < (period*2)+x) return;		
	// Lowest low plus the scaled ATR and highest high minus it, e.g. lowest low 100, highest high
	// 105 and atr 3 give upper 103 and lower 102, so the lines can cross.
	double upper = (series.lowest(index, x, Enums.BarInput.LOW)+atr);
	double lower = (series.highest(index, x, Enums.BarInput.HIGH)-atr);
	// The lines are stored only when shown, but bar colors below are computed either way.
	if(showVolt)
	{
		series.setDouble(index, Values.BAND1, upper);
		series.setDouble(index, Values.BAND2, lower);
	}
	double prc = series.getDouble(index, srcInput, 0.0);
	boolean buy = false;
	boolean sell = false;
	// "And" needs the price strictly beyond both lines, so a price between them paints nothing.
	if(input_andor.equals("And"))
	{
		buy = prc>upper && prc>lower;
		sell = prc<upper && prc<lower;
	}
	// "Or" accepts equality and either line; with upper 103 and lower 102, a price of 102.5 sets
	// both buy and sell.
	if(input_andor.equals("Or"))
	{
		buy = prc>=upper || prc>=lower;
		sell = prc<=upper || prc<=lower;
	}
	if(buy && paintBars) series.setPriceBarColor(index, bull);
	// Applied after the bullish color, so the bearish color wins when both conditions hold.
	if(sell && paintBars) series.setPriceBarColor(index, bear);	
	// Only bars past the final gate are marked complete.
	series.setComplete(index);
  }
}
