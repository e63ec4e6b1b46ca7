/*
 * Replaces JAMBarPattern's settings tab with one labeled LBL_JAM_BP. It holds the swing strengths,
 * the neutral-bar count with its show flag, and the up, down and neutral colors. The tab is
 * returned, not added, so the caller places it in the settings descriptor.
 */
package com.melsanex.platform.jam.study;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * STA Bar Pattern is the JAM Bar Pattern study with its own settings tab and menu.
 */
@StudyHeader(
		namespace="com.strategicdaytraders", 
		id="STABarPattern", 
		rb="com.melsanex.platform.jam.nls.strings", 
		name="TITLE_STA_BP", 
		desc="DESC_STA_BP", 
		menu="MENU_STA", 
		overlay=true, 
		requiresVolume=false, 
		signals=true)
public class StaBarPatternStudy extends JAMBarPattern
{
	@Override 
	protected final SettingTab buildSettingsTab(Defaults defaults)
	{
		SettingTab tab = new SettingTab(get("LBL_JAM_BP"));
		SettingGroup inputs, colors;
		
		inputs = new SettingGroup(get("LBL_INPUTS"));		
		inputs.addRow(new IntegerDescriptor("highStrength", get("LBL_HIGH_STRENGTH"), 3, 1, 100, 1));
		inputs.addRow(new IntegerDescriptor("lowStrength", get("LBL_LOW_STRENGTH"), 3, 1, 100, 1));
		inputs.addRow(new IntegerDescriptor("neutralBars", get("LBL_NEUTRAL_BARS"), 10, 1, 100, 1), new BooleanDescriptor("showNeutralBars", get("LBL_SHOW_NEUTRAL_BARS"), true, false));
		tab.addGroup(inputs);
		// getSettingsDescriptor() must already return a descriptor when this runs, because the
		// dependency linking neutralBars to the showNeutralBars flag is added to it directly.
		getSettingsDescriptor().addDependency(new EnabledDependency("showNeutralBars", "neutralBars"));

		colors = new SettingGroup(get("LBL_COLORS"));
		colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getBlue()));
		// The down color is a fixed RGB value rather than a platform default.
		colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), new Color(255,102,0)));
		colors.addRow(new ColorDescriptor("neutralColor", get("LBL_NEUTRAL_COLOR"), defaults.getYellow()));
		tab.addGroup(colors);
		return tab;
	}	
}
