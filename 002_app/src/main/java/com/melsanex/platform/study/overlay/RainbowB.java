/*
 * Declares the Rainbow B overlay, a RainbowA subclass that keeps the parent's per-bar calculation
 * but builds its own settings dialog: input, method and period on a general tab, and six paths
 * plus one indicator on a display tab. initialize builds the dialog and a runtime descriptor whose
 * string keys tie each path, the indicator and the label settings to dialog rows. onLoad then sets
 * the minimum bar count from the chosen period.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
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
		id="ID_RBB",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_RAINBOW_B",
		label="LBL_RBB",
		desc="DESC_RBB",
		helpLink="http://help.example/studies/rainbow_b.htm",
		requiresVolume=false,
		signals=false,
		overlay=true,
		studyOverlay=true)
public class RainbowB extends RainbowA {

	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = new SettingsDescriptor();
		
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		SettingGroup group = new SettingGroup(get("INPUTS"));
		// The keys "input", "method" and "period" must match the names passed to setLabelSettings
		// and ValueDescriptor below, and "period" is read again in onLoad.
		group.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
		group.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		group.addRow(new IntegerDescriptor("period", get("PERIOD"), 2, 1, 999, 1));
		tab.addGroup(group);

		SettingTab tab2 = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab2);
		SettingGroup group2 = new SettingGroup(get("PATHS"));
		// Each path key here ("line" to "line4", then "Path5" and "Path6") is paired with a value
		// by declarePath below, so renaming a key on only one side breaks that pairing.
		group2.addRow(new PathDescriptor("line", get("AVG5"), defaults.getBlue(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("line2", get("AVG6"), defaults.getPurple(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("line3", get("AVG7"), defaults.getGreen(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("line4", get("AVG8"), defaults.getRed(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path5", get("AVG9"), defaults.getBlue(), 1.0f, null, true, true, true));
		group2.addRow(new PathDescriptor("Path6", get("AVG10"), defaults.getRed(), 1.0f, null, true, true, true));
		tab2.addGroup(group2);
		
	    //Creating group#3, which add a Indicator section in the study dialog
		SettingGroup group3 = new SettingGroup(get("INDICATOR"));
		// The "ind" key is matched by declareIndicator below, which attaches this indicator to the
		// AVG5 path.
		group3.addRow(new IndicatorDescriptor("ind", get("AVG5"), defaults.getLineColor(), null, false, true, true));
		tab2.addGroup(group3);
		
		
		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("method", "input", "period");
		// Only AVG5 is exported as a value; AVG6 to AVG10 are declared as paths but not exported.
		desc.exportValue(new ValueDescriptor(Values.AVG5, get("AVG5"), "method", "input", "period"));
		desc.declarePath(Values.AVG5, "line");
		desc.declarePath(Values.AVG6, "line2");
		desc.declarePath(Values.AVG7, "line3");
		desc.declarePath(Values.AVG8, "line4");
		desc.declarePath(Values.AVG9, "Path5");
		desc.declarePath(Values.AVG10, "Path6");
		//Specify which path has an indicator
		desc.declareIndicator(Values.AVG5, "ind");
		// All six declared path values are passed as range keys, AVG5 through AVG10.
		desc.setRangeKeys(Values.AVG5, Values.AVG6, Values.AVG7, Values.AVG8, Values.AVG9, Values.AVG10);
		setRuntimeDescriptor(desc);
	}

	//Minimum bars scale with the period
	@Override
	public void onLoad(Defaults defaults) {
		// With a period of 2 this asks for 20 bars, and a period of 999 asks for 9990.
		setMinBars(getSettings().getInteger("period")*10);
	}

	@Override
	protected void calculate(int index, DataContext ctx) { 
		// Delegates unchanged to RainbowA, so every per-bar value comes from the parent's
		// calculation.
		super.calculate(index, ctx);
	}
}
