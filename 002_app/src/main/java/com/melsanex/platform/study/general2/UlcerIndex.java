/*
 * Plots an ulcer-index line for a chart study by handing the chosen input and look-back period to
 * IndicatorMath.ulcerIndex and storing the result for each bar. initialize declares the input and
 * period settings, the ULCER path and indicator, and a dashed guide at 0 with shading above and
 * below the line. It exports ULCER as the only value and range key. onLoad sets the minimum bar
 * count from period, and calculate rereads both settings on each call, so a changed period takes
 * effect on the next pass.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
		namespace="com.melsanex", 
		id="ID_ULCER",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_ULCER",
		name="NAME_ULCER_INDEX",
		desc="DESC_ULCER",
		helpLink="http://help.example/studies/ulcer_index.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class UlcerIndex extends com.melsanex.platform.sdk.study.Study
{
	/**
	 * ULCER is the one stored value; it is exported, drawn as the line path and indicator, and
	 * used for the value range.
	 */
	enum Values { ULCER };

	@Override
	public void initialize(Defaults defaults) 
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		// Look-back period, 30 by default and limited to 1 through 9999; both onLoad and calculate
		// read it.
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
		tab.addGroup(inputs);
		
		SettingGroup p = new SettingGroup(get("PATH_INDICATOR"));
		p.addRow(new PathDescriptor("line", get("LBL_ULCER"), defaults.getLineColor(), 1.0f, null, true, false, true));
		p.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(p);
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		SettingGroup guideGroup = new SettingGroup(get("GUIDE"));
		GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9.01, 9.01, 0.01, true);
		guide.setDash(new float[] { 3, 3 });
		guideGroup.addRow(guide);
		tab.addGroup(guideGroup);
		
		SettingGroup fillGroup = new SettingGroup(get("SHADING"));
		fillGroup.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		fillGroup.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(fillGroup);
		
		RuntimeDescriptor desc = new RuntimeDescriptor();
		// The input and period settings feed the study label and the exported value descriptor.
		desc.setLabelSettings("input", "period");
		desc.exportValue(new ValueDescriptor(Values.ULCER, get("LBL_ULCER"), "input", "period"));
		desc.declarePath(Values.ULCER, "line");
		desc.declareIndicator(Values.ULCER, "ind");
		desc.setRangeKeys(Values.ULCER);
		setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onLoad(Defaults defaults) {
		// Only one period of bars is requested, matching the single index < period check in
		// calculate.
		setMinBars(getSettings().getInteger("period"));
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		// Bars before index period are skipped and keep no ULCER value.
		if (index < period) return;			
		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		DataSeries series = ctx.getDataSeries();
		// The computation itself lives in IndicatorMath; this method only reads the settings,
		// stores the returned value and marks the bar complete.
		double ulcer = IndicatorMath.ulcerIndex(series, index, period, input);
		series.setDouble(index, Values.ULCER, ulcer);
		series.setComplete(index);
	}	
}
