/*
 * Declares the Rainbow C overlay, which, like Rainbow B, extends RainbowA and keeps its
 * calculation, but configures ten paths, AVG1 through AVG10, each with its own key and default
 * color, plus an indicator on AVG1. initialize builds the general and display tabs and a runtime
 * descriptor that links dialog keys to values. onLoad sets the minimum bars from the period. It
 * does not override calculate, so the inherited calculation runs as is.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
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

@StudyHeader(
		namespace="com.melsanex",
		id="ID_RBC",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_RAINBOW_C",
		label="LBL_RBC",
		desc="DESC_RBC",
		helpLink="http://help.example/studies/rainbow_c.htm",
		requiresVolume=false,
		signals=false,
		overlay=true,
		studyOverlay=true)
public class RainbowC extends RainbowA {

	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		SettingGroup group = new SettingGroup(get("INPUTS"));
		// The keys "input", "method" and "period" must match the names given to setLabelSettings
		// and to each ValueDescriptor below, and onLoad reads "period" again.
		group.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
		group.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		group.addRow(new IntegerDescriptor("period", get("PERIOD"), 2, 1, 999, 1));
		tab.addGroup(group);

		SettingTab tab2 = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab2);
		SettingGroup group2 = new SettingGroup(get("PATHS"));
		// The first four path keys are "line" to "line4" and the rest are "Path5" to "Path10";
		// each must match the string passed to declarePath for the same value, or that pairing
		// breaks.
		group2.addRow(new PathDescriptor("line", get("AVG1"), defaults.getOrange(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("line2", get("AVG2"), defaults.getRed(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("line3", get("AVG3"), defaults.getBlue(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("line4", get("AVG4"), defaults.getGreen(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path5", get("AVG5"), defaults.getBlue(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path6", get("AVG6"), defaults.getPurple(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path7", get("AVG7"), defaults.getGreen(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path8", get("AVG8"), defaults.getRed(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path9", get("AVG9"), defaults.getBlue(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path10", get("AVG10"), defaults.getRed(), 1.0f, null, true, true, true));
		tab2.addGroup(group2);
		//Creating group#3, which add a Indicator section in the study dialog
		SettingGroup group3 = new SettingGroup(get("INDICATOR"));
		// The "ind" key is matched by declareIndicator below, which attaches this indicator to
		// AVG1, the first path.
		group3.addRow(new IndicatorDescriptor("ind", get("AVG1"), defaults.getLineColor(), null, false, true, true));
		tab2.addGroup(group3);
		
		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("method", "input", "period");
		// Three of the ten values are exported, AVG1, AVG5 and AVG10, each labelled with the same
		// method, input and period settings; the other seven are only declared as paths.
		desc.exportValue(new ValueDescriptor(Values.AVG1, get("AVG1"), "method", "input", "period"));
		desc.exportValue(new ValueDescriptor(Values.AVG5, get("AVG5"), "method", "input", "period"));
		desc.exportValue(new ValueDescriptor(Values.AVG10, get("AVG10"), "method", "input", "period"));
		desc.declarePath(Values.AVG1, "line");
		desc.declarePath(Values.AVG2, "line2");
		desc.declarePath(Values.AVG3, "line3");
		desc.declarePath(Values.AVG4, "line4");
		desc.declarePath(Values.AVG5, "Path5");
		desc.declarePath(Values.AVG6, "Path6");
		desc.declarePath(Values.AVG7, "Path7");
		desc.declarePath(Values.AVG8, "Path8");
		desc.declarePath(Values.AVG9, "Path9");
		desc.declarePath(Values.AVG10, "Path10");
		//Specify which path has an indicator
		desc.declareIndicator(Values.AVG1, "ind");
		// All ten declared path values are passed as range keys, AVG1 through AVG10, not only the
		// three that are exported.
		desc.setRangeKeys(Values.AVG1, Values.AVG2, Values.AVG3, Values.AVG4, Values.AVG5, Values.AVG6, Values.AVG7, Values.AVG8, Values.AVG9, Values.AVG10);
		setRuntimeDescriptor(desc);
	}

	//Minimum bars scale with the period
	@Override
	public void onLoad(Defaults defaults) {
		// With a period of 5 this asks for 50 bars, and a period of 1 asks for 10.
		setMinBars(getSettings().getInteger("period")*10);
	}
}
