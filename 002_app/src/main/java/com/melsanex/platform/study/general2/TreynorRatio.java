/*
 * Computes a Treynor-style ratio for a chart study. For each bar it stores in RET the fractional
 * change of the chosen input over the last period bars. Once two periods of bars exist, it
 * averages RET over period bars, subtracts the safe annual return compounded down to the period
 * length, and divides by the beta setting. initialize declares the settings and the exported
 * TREYNOR line, onLoad asks for period*2 bars, and calculate rereads the settings on every call
 * and writes values only for linear bar sizes.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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

@StudyHeader(
		namespace="com.melsanex", 
		id="ID_TREYNOR",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_TREYNOR",
		name="NAME_TREYNOR_RATIO",
		desc="DESC_TREYNOR",
		helpLink="http://help.example/studies/treynor_ratio.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class TreynorRatio extends com.melsanex.platform.sdk.study.Study
{
	/**
	 * RET holds the per-bar period return and is used only as the source of the average; TREYNOR
	 * is the exported, plotted and range-keyed value.
	 */
	enum Values { RET, TREYNOR };

	/**
	 * Setting keys shared by the descriptors in initialize and the lookups in calculate, so
	 * changing one string changes the stored setting name.
	 */
	private static String safeReturn = "Safe";
	private static String beta = "Beta";
	
	@Override
	public void initialize(Defaults defaults) 
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
		// Beta defaults to 1 within -1.01 to 1.01; calculate divides by it, so a value of 0 leaves
		// the ratio unset for every bar.
		inputs.addRow(new DoubleDescriptor(beta, get("BETA"), 1, -1.01, 1.01, 0.01));
		// The safe return is entered as an annual percent, 2 by default, and calculate divides it
		// by 100 before compounding.
		inputs.addRow(new DoubleDescriptor(safeReturn, get("SAFE_RETURN_%"), 2, 0, 99.01, 0.01));
		tab.addGroup(inputs);
		
		SettingGroup p = new SettingGroup(get("PATH_INDICATOR"));
		p.addRow(new PathDescriptor("line", get("LBL_TREYNOR"), defaults.getLineColor(), 1.0f, null, true, false, true));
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
		desc.setLabelSettings("input", "period", beta, safeReturn);
		desc.exportValue(new ValueDescriptor(Values.TREYNOR, get("LBL_TREYNOR"), "input", "period", beta, safeReturn));
		desc.declarePath(Values.TREYNOR, "line");
		desc.declareIndicator(Values.TREYNOR, "ind");
		desc.setRangeKeys(Values.TREYNOR);
		setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onLoad(Defaults defaults) 
	{
		// Two periods of bars are needed: one to produce the first RET and one more to fill the
		// window averaged into TREYNOR.
		setMinBars(getSettings().getInteger("period")*2);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		if (index < period) return;			
		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		double safe = getSettings().getDouble(safeReturn);
		double b = getSettings().getDouble(beta);
		double r = safe / 100;
		DataSeries s = ctx.getDataSeries();
		BarSize bs = s.getBarSize();
		// Only linear bar sizes have a fixed interval in minutes for scaling the annual rate, so
		// other bar types store nothing. For daily bars (1440 minutes), period 30 and a 2% safe
		// return, the exponent is 30/360 and pct comes to about 0.00165.
		if (bs.getType() == Enums.BarSizeType.LINEAR) {
			// annual rate scaled to the period length (518400 minutes in a 360-day year)
			double pct = Math.pow(r + 1.0, period / (518400.0 / bs.getIntervalMinutes())) - 1.0;
			// RET is the input now over the input period bars earlier, minus one; a missing value
			// reads as 0.0, and a zero at the earlier bar yields an infinite or NaN return.
			double pct_change = pct_change(s.getDouble(index, input, 0.0), s.getDouble(index-period, input, 0.0));
			s.setDouble(index, Values.RET, pct_change);
			// The average below reaches back period bars, so it waits until those bars carry RET
			// values written by earlier calls.
			if (index < period*2) return;			
			if (b == 0) return;
			// Takes the series sma of RET over the last period bars, subtracts the scaled safe
			// return, and divides by beta. For example, an average of 0.01 with pct 0.00165 and
			// beta 1 gives about 0.0084.
			double tre_model = (s.sma(index, period, Values.RET) - pct) / b;
			s.setDouble(index, Values.TREYNOR, tre_model);
			s.setComplete(index);
		}
	}
	
	/**
	 * Returns num/den - 1, the fractional change from den to num; 110 over 100 gives 0.1.
	 */
	private double pct_change(double num, double den) {
		double result = num/den;
		return result - 1;
	}
	
}
