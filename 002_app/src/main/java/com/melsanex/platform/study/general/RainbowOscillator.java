/*
 * Computes, for each bar, an oscillator of how far the input sits from a stack of repeated moving
 * averages, plus a bandwidth pair mirrored around zero. initialize declares the settings and maps
 * the three Values keys to a bar plot and two paths. calculate reads the input, period and level
 * count on each bar, builds the averages in flat arrays through the static helper mySMA, and
 * writes RO, RBW_PLUS and RBW_MINUS into the data series. RO bars are coloured by comparing RO
 * with the middle guide declared in initialize.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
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

import java.awt.Color;

@StudyHeader(
        namespace="com.melsanex", 
        id="ID_RO", 
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_RAINBOW_OSCILLATOR",
        label="LBL_RO",
        desc="DESC_RO",
        helpLink="http://docs.example/studies/rainbow_oscillator.htm",
        overlay=false,
        studyOverlay=true,
        signals=false)
public class RainbowOscillator extends Study
{
  /**
   * RO is drawn as coloured bars, while RBW_PLUS and RBW_MINUS are drawn as paths and together set
   * the plot's vertical range.
   */
  enum Values { RO, RBW_PLUS, RBW_MINUS }
  final static String INPUT = "input", PERIOD = "period", LINE2 = "line2", LINE3 = "line3";
  /**
   * Setting key for the number of stacked averaging levels, read as levels in calculate.
   */
  final static String PERIOD_LEVELS = "period2";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));

    sd.addTab(tab);

    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    // Period defaults to 10 and is limited to 1..999; the same value is the window of every
    // average and the highest/lowest lookback.
    inputs.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(PERIOD_LEVELS, get("LEVELS"), 2, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup lines = new SettingGroup(get("PATHS"));
    lines.addRow(new PathDescriptor(LINE2, get("RBW_PLUS"), defaults.getRed(), 1.0f, null));
    lines.addRow(new ColorDescriptor("upColor", get("RO_UP_COLOR"), defaults.getBlue()));
    lines.addRow(new ColorDescriptor("downColor", get("RO_DOWN_COLOR"), defaults.getBlue()));
    lines.addRow(new PathDescriptor(LINE3, get("RBW_MINUS"), defaults.getGreen(), 1.0f, null));
    tab.addGroup(lines);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup grp = new SettingGroup(get("INDICATORS"));
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind2", get("RBW_PLUS"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("RO"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("Ind3", get("RBW_MINUS"), defaults.getGreen(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    // The middle guide starts at 0, within -999.1..999.1 in steps of 0.1; calculate compares RO
    // against its current value to pick the bar colour.
    GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);
    tab.addGroup(grp);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    // Input, period and levels appear in the study label and in the description of the exported RO
    // value.
    desc.setLabelSettings(INPUT, PERIOD, PERIOD_LEVELS);
    desc.exportValue(new ValueDescriptor(Values.RO, get("LBL_RO"), INPUT, PERIOD, PERIOD_LEVELS));
    desc.declareBars(Values.RO);
    desc.declarePath(Values.RBW_PLUS, LINE2);
    desc.declarePath(Values.RBW_MINUS, LINE3);
    desc.declareIndicator(Values.RO, "ind");
    desc.declareIndicator(Values.RBW_PLUS, "ind2");
    desc.declareIndicator(Values.RBW_MINUS, "Ind3");
    desc.setRangeKeys(Values.RBW_PLUS, Values.RBW_MINUS);

    setRuntimeDescriptor(desc);
  }

  /**
   * Only the period is set as the minimum bar count, while calculate skips bars until the index
   * reaches 2*period-1, for example bar 19 for a period of 10.
   */
  @Override
  public void onLoad(Defaults defaults)
  {
    int avg = getSettings().getInteger(PERIOD);
    setMinBars(avg);

  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Define inputs
    Object input = getSettings().getInput(INPUT, Enums.BarInput.CLOSE);
    int period = getSettings().getInteger(PERIOD);
    int levels = getSettings().getInteger(PERIOD_LEVELS);

    // Wait for enough bars to arrive: the oldest average, at index-period+1, has none before bar period
    if (index < 2*period - 1) return;
    

DataSeries series = ctx.getDataSeries();

//Rainbow Oscillator
//First set of SMA's
// Calculate smalevels
double smalevels[] = new double[levels * period];
// smalevels holds level l in slots l*period to l*period+period-1, one slot for each of the last
// period bars ending at index.
for (int l = 0; l < levels; l++){
	int m = 0;
	
	for (int i = index - period + 1; i <= index; i++){
		
		int t = (l * period) + m;
		// Level 0 is the moving average of the input at each of those bars. Later levels average
		// the period slots just before t, so with period 3 slot 3 averages slots 0..2 and slot 4
		// averages slots 1..3, mixing the previous level with values already set in the current
		// one.
		if (l == 0) smalevels[t] = series.sma(i, period, input);
		if (l > 0) smalevels[t] = mySMA(smalevels, t - 1, period);	
		m++;
	}
    }	

		// Calculate highest and lowest of the input over the period
			double hi = 0;
			double low = 0;			
			// hi and low span the raw input over the last period bars and scale RO as a percentage
			// of that range; a flat range gives 0 rather than a division by zero.
			hi = series.highest(index, period, input);
			low = series.lowest(index, period, input);
		
			// Example: input 105, average of the last level's slots 100, hi 110 and low 90 give RO
			// = 100*5/20 = 25.
			double RBW3 = 0;
			// Calculate % distance from smma
			if (hi - low == 0) RBW3 = 0;
			else RBW3 = 100 * ((series.getDouble(index, input, 0.0) - mySMA(smalevels, levels * period - 1, period)) / (hi - low));
			
			series.setDouble(index, Values.RO, RBW3);
			
			
			
//Rainbow bandwidth
//Second set of SMA's
// Calculate smaRBW3levels
			double smaRBW3levels[] = new double[levels * period];
			// Filled by the same recurrence as smalevels, so its last level holds the same
			// averages used for RO.
			for (int L = 0; L < levels; L++){
			int M = 0;
			
						for (int i = index - period + 1; i <= index; i++){
						
						int T = (L * period) + M;
						if (L == 0) smaRBW3levels[T] = series.sma(i, period, input);
						if (L > 0) smaRBW3levels[T] = mySMA(smaRBW3levels, T - 1, period);

						M++;
					}
					
					}	

               			
				hi = series.highest(index, period, input);
				low = series.lowest(index, period, input);
		
			double RBW2 = 0;
			// Calculate the spread of the SMA levels and the input as % of (highest - lowest)
			if (hi - low == 0) RBW2 = 0;
			else {
				double value = series.getDouble(index, input, 0.0);
				int last = levels * period - 1;
				double maxvalue = 0;
				// The maximum starts from 0 and the minimum from the last slot, both scanned over
				// the last level's period slots; the current input then widens either bound if it
				// lies outside them.
				for (int i = last; i > last - period; i--) {
					if (smaRBW3levels[i] > maxvalue) maxvalue = smaRBW3levels[i];
				}
				double minvalue = smaRBW3levels[last];
				for (int i = last; i > last - period; i--) {
					if (smaRBW3levels[i] < minvalue) minvalue = smaRBW3levels[i];
				}
				if (value > maxvalue) maxvalue = value;
				if (value < minvalue) minvalue = value;
				// Example: bounds 104 and 98 with hi 110 and low 90 give 100*6/20 = 30, stored as
				// +30 and -30.
				RBW2 = 100 * ((maxvalue - minvalue) / (hi - low));
			}
			
			series.setDouble(index, Values.RBW_PLUS, RBW2);
			series.setDouble(index, Values.RBW_MINUS, (-RBW2));

			  
	GuideInfo guide = getSettings().getGuide("middleGuide");
      double val = guide.getValue();
	  
	  Color upColor = getSettings().getColor("upColor");
	  Color downColor = getSettings().getColor("downColor");
      
	// RO above the guide value takes upColor, and RO equal to or below it takes downColor; both
	// colours default to blue.
	if (RBW3 > val) {
	series.setBarColor(index, Values.RO, upColor);
	}
	else {series.setBarColor(index, Values.RO, downColor);}
	
	series.setComplete(index);
	 
}
	


/**
 * Sums the myperiod entries ending at arrayindex, walking backwards, and divides by myperiod.
 * arrayindex-myperiod+1 must not be negative; calculate keeps this because a later level only
 * reaches back into the level before it.
 */
private static double mySMA(double[] myarray, int arrayindex, int myperiod) 
{
	
	double mysum = 0;
	double myave = 0;
	
	for (int ii = arrayindex; ii > arrayindex - myperiod; ii--)
	{
		{
			mysum += myarray[ii];
		}
		
	}	
	myave = mysum / myperiod;
	
	return myave;
}

}
