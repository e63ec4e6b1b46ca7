/*
 * Plots three moving averages of one bar input, each read from a fixed number of bars back so the
 * line is shifted forward on the chart. initialize builds the settings dialog and registers the
 * three exported values with their paths and indicators. onLoad derives a minimum bar count from
 * the periods and displacements, and calculate repeats that derivation for every bar, skips bars
 * before it and writes the three averages into the data series. The Values constants key both the
 * runtime declarations and the stored series values, so they must stay matched.
 */
package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * Three Lines study: three moving averages of the selected input,
 * each displaced by its own number of bars.
*/
@StudyHeader(
    namespace="com.melsanex", 
    id="ID_ABW_3LINES", 
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_THREE_LINES", 
    menu="MENU_BILL_WILLIAMS", 
    desc="DESC_ABW3L",
    label="LBL_ABW3L",
    helpLink = "http://help.example/studies/three_lines.htm",      
    overlay = true, 
    studyOverlay=true) 
public class Abillw3Lines extends Study 
{	
  /**
   * Each constant is used by exportValue, declarePath, declareIndicator, setRangeKeys and
   * setDouble, so one line's output, path and indicator all hang off the same key.
   */
  enum Values {LINE1,LINE2,LINE3} 
	
	@Override
	public void initialize(Defaults defaults) 
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		// Displacements are stored under the keys Period4..Period6
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
		inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));    
		// Each period row is followed by its displacement row, pairing Period1 with Period4,
		// Period2 with Period5 and Period3 with Period6; all six share the range 1 to 999, so
		// every line is shifted by at least one bar.
		inputs.addRow(new IntegerDescriptor("Period1", get("PERIOD1"), 13, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("Period4", get("DISPLACE1"), 8, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("Period2", get("PERIOD2"), 8 , 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("Period5", get("DISPLACE2"), 5 , 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("Period3", get("PERIOD3"), 5, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("Period6", get("DISPLACE3"), 3, 1, 999, 1));
		tab.addGroup(inputs);

		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		SettingGroup paths = new SettingGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("PATH1"), defaults.getRed(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line2", get("PATH2"), defaults.getLineColor(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line3", get("PATH3"), defaults.getGreen(), 1.0f, null, true, true, true));
		tab.addGroup(paths);

		SettingGroup inds = new SettingGroup(get("INDICATORS"));
		inds.addRow(new IndicatorDescriptor("ind", get("IND1"), defaults.getRed(), Color.WHITE, false, true, true));
		inds.addRow(new IndicatorDescriptor("ind2", get("IND2"), defaults.getLineColor(), Color.WHITE, false, true, true));
		inds.addRow(new IndicatorDescriptor("IND3", get("IND3"), defaults.getGreen(), Color.WHITE, false, true, true));
		tab.addGroup(inds);

		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "method", "Period1", "Period2", "Period3", "Period4", 
		"Period5", "Period6");
		// Each exported value lists the input, method, its own period and its own displacement,
		// matching the arguments calculate uses for that line.
		desc.exportValue(new ValueDescriptor(Values.LINE1, get("ABWL1"), "input", "method", "Period1", "Period4"));
		desc.exportValue(new ValueDescriptor(Values.LINE2, get("ABWL2"), "input", "method", "Period2", "Period5"));
		desc.exportValue(new ValueDescriptor(Values.LINE3, get("ABWL3"), "input", "method", "Period3", "Period6"));
		desc.declarePath(Values.LINE1, "line");
		desc.declarePath(Values.LINE2, "line2");
		desc.declarePath(Values.LINE3, "line3");
		desc.declareIndicator(Values.LINE1, "ind");
		desc.declareIndicator(Values.LINE2, "ind2");
		desc.declareIndicator(Values.LINE3, "IND3");
		desc.setRangeKeys(Values.LINE1, Values.LINE2, Values.LINE3);
		setRuntimeDescriptor(desc);
	}

  @Override
  public void onLoad(Defaults defaults)
  {
		Settings settings = getSettings();
		int p1 = settings.getInteger("Period1");
		int p2 = settings.getInteger("Period2");
		int p3 = settings.getInteger("Period3");
		int d1 = settings.getInteger("Period4");
		int d2 = settings.getInteger("Period5");
		int d3 = settings.getInteger("Period6");
		// The largest period plus displacement sets the warm-up; with the defaults that is
		// max(13+8, 8+5, 5+3) = 21 bars.
		int minBars = Math.max(Math.max(p1 + d1, p2 + d2), p3 + d3);
		setMinBars(minBars);
  }
  
	@Override
	public void calculate(int index, DataContext ctx) 
	{
		Settings settings = getSettings();
		int p1 = getSettings().getInteger("Period1");
		int p2 = getSettings().getInteger("Period2");
		int p3 = getSettings().getInteger("Period3");
		int d1 = settings.getInteger("Period4");
		int d2 = settings.getInteger("Period5");
		int d3 = settings.getInteger("Period6");
	
		// Must use the same formula as onLoad so the skip below agrees with the minimum bar count
		// set there.
		int minBars = Math.max(Math.max(p1 + d1, p2 + d2), p3 + d3);

		DataSeries series = ctx.getDataSeries();
		Object inputType = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
		// For every line this guarantees index minus its displacement is at least its period; at
		// index 21 with the defaults, line one averages 13 bars ending at bar 13.
		if (index < minBars) {
			return;
		}
		
		// Each line is the moving average taken the displacement number of bars back
		Enums.MAMethod method = getSettings().getMAMethod("method");
		// Reading the average at index-d1 rather than index is what displaces the line: bar i
		// shows the average that ended d1 bars earlier.
		Double maOne = series.ma(method, index-d1, p1, inputType);
		Double maTwo = series.ma(method, index-d2, p2, inputType);
		Double maThree = series.ma(method, index-d3, p3, inputType);

		series.setDouble(index, Values.LINE1, maOne);
		series.setDouble(index, Values.LINE2, maTwo);
		series.setDouble(index, Values.LINE3, maThree);

		// Only reached after all three values are stored; bars below minBars return early and are
		// never marked complete.
		series.setComplete(index);
	}
}
