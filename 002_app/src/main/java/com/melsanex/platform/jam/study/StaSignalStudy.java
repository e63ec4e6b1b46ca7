/*
 * Overrides initialize without calling JamSignalStudy's version, so the whole settings and runtime
 * setup is rebuilt here. It uses the same keys and defaults, and differs only in the line colors
 * and the export label. Calculation still comes from the inherited HullMA code.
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

import java.awt.Color;

/**
 * STA Signal is the JAM Signal moving average with its own default colors, labels and menu.
 * 
 * @see JamSignalStudy
 */
@StudyHeader(
		namespace="com.strategicdaytraders", 
		id="STASignal", 
		rb="com.melsanex.platform.jam.nls.strings", 
		name="TITLE_STA_SIGNAL", 
		desc="DESC_STA_SIGNAL", 
		menu="MENU_STA", 
		overlay=true,
		requiresVolume=false,
		signals=false)
public class StaSignalStudy extends JamSignalStudy
{
	/** Defines the settings and the runtime descriptor. */
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = new SettingsDescriptor();

		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);		

		// The descriptor is registered before the groups are built. The groups then go into the
		// tab that was already added to sd.
		setSettingsDescriptor(sd);
		SettingGroup inputs, colors;
		
		inputs = new SettingGroup(get("LBL_INPUTS"));		
		inputs.addRow(new InputDescriptor("input", get("LBL_INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new MAMethodDescriptor("method", get("LBL_METHOD"), Enums.MAMethod.WMA));
		// Same defaults as JamSignalStudy: a period of 20 and a shift of 0.
		inputs.addRow(new IntegerDescriptor("period", get("LBL_PERIOD"), 20, 1, 9999, 1), new IntegerDescriptor("shift", get("LBL_SHIFT"), 0, -999, 999, 1));
		tab.addGroup(inputs);

		colors = new SettingGroup(get("LBL_COLORS"));
		// Both path colors are fixed RGB values, where JamSignalStudy uses the platform's green
		// and red defaults.
		PathDescriptor path = new PathDescriptor("line", get("LBL_LINE"), new Color(40,128,148), 1.0f, null, true, true, false);
		path.setColor2(new Color(255,102,0));
		colors.addRow(path);
		colors.addRow(new IndicatorDescriptor("ind", get("LBL_INDICATOR"), null, null, false, true, true));
		tab.addGroup(colors);
				
		// Label each study instance with its input, method, period and shift.
		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "method", "period", "shift");
		// Exports the MA value under LBL_STA_SIGNAL, described by the four input settings. The
		// path and indicator declarations below attach to this value, so their keys must match the
		// ones defined above.
		desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_STA_SIGNAL"), "input", "method", "period", "shift"));
		desc.declarePath(Values.MA, "line");
		desc.declareIndicator(Values.MA, "ind");
		// The runtime descriptor is set last, once its export and declarations are complete.
		setRuntimeDescriptor(desc);
	}
}
