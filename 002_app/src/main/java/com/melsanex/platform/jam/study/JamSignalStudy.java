/*
 * Calculation is inherited from HullMA, and only initialize is replaced. It builds a General tab
 * with input, method, period and shift settings, a line path and an indicator. It then registers a
 * runtime descriptor that exports the MA value under this study's label. The label, export, path
 * and indicator declarations refer to these setting keys by name, so a key renamed in one place
 * must be renamed in the other.
 */
package com.melsanex.platform.jam.study;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.ma.HullMA;

/**
 * JAM Signal is a Hull moving average study with its own default settings and labels.
 */
@StudyHeader(
		namespace="com.strategicdaytraders", 
		id="JAMSignal", 
		rb="com.melsanex.platform.jam.nls.strings", 
		name="TITLE_JAM_SIGNAL", 
		desc="DESC_JAM_SIGNAL", 
		menu="MENU_JAM", 
		overlay=true)
public class JamSignalStudy extends HullMA
{
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = new SettingsDescriptor();

		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);		

		SettingGroup inputs, colors;
		
		inputs = new SettingGroup(get("LBL_INPUTS"));		
		inputs.addRow(new InputDescriptor("input", get("LBL_INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new MAMethodDescriptor("method", get("LBL_METHOD"), Enums.MAMethod.WMA));
		// Defaults are a 20-bar period with no shift.
		inputs.addRow(new IntegerDescriptor("period", get("LBL_PERIOD"), 20, 1, 9999, 1), new IntegerDescriptor("shift", get("LBL_SHIFT"), 0, -999, 999, 1));
		tab.addGroup(inputs);

		// Here is how to create a setting group and populate with settings
		colors = new SettingGroup(get("LBL_COLORS"));
		PathDescriptor path = new PathDescriptor("line", get("LBL_LINE"), defaults.getGreen(), 1.0f, null, true, true, false);
		// setColor2 gives the path a second color besides its main one.
		path.setColor2(defaults.getRed());
		colors.addRow(path);
		colors.addRow(new IndicatorDescriptor("ind", get("LBL_INDICATOR"), null, null, false, true, true));
		tab.addGroup(colors);
		
		// Label each study instance with its input, method, period and shift.
		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "method", "period", "shift");
		// The exported MA value is labeled LBL_JAM_SIGNAL and described by the four input
		// settings. declarePath and declareIndicator then attach the line path and the indicator
		// to that same value.
		desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_JAM_SIGNAL"), "input", "method", "period", "shift"));
		desc.declarePath(Values.MA, "line");
		desc.declareIndicator(Values.MA, "ind");
		// Both descriptors are set only after the tab, the groups and the runtime descriptor are
		// complete.
		setSettingsDescriptor(sd);
		setRuntimeDescriptor(desc);
	}
}
