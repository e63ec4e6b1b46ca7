/*
 * Computes an upside potential ratio for a chart study. Each bar stores in RET the fractional
 * change of the chosen input over period bars. Once two periods of bars exist, the last period RET
 * values are compared against a minimum acceptable return compounded down to the period length.
 * Gains above that target are averaged into the numerator, and squared shortfalls below it form a
 * downside variance whose square root is the denominator. initialize declares the settings and the
 * exported UPSIDE line, onLoad requests period*2 bars, and calculate writes values only for linear
 * bar sizes.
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
		id="ID_UPSIDE",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_UPSIDE",
		name="NAME_UPSIDE_POTENTIAL_RATIO",
		desc="DESC_UPSIDE",
		helpLink="http://help.example/studies/upside_potential_ratio.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class UpsidePotentialRatio extends com.melsanex.platform.sdk.study.Study
{
	/**
	 * Setting key for the minimum acceptable return, shared by the descriptor in initialize and
	 * the lookup in calculate.
	 */
	private static String minimumReturn = "Mar";
	
	/**
	 * RET is internal and feeds the window loop; UPSIDE is exported, plotted and used as the range
	 * key.
	 */
	enum Values { RET, UPSIDE };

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
		// Entered as an annual percent, 5 by default and up to 999.01; calculate divides it by 100
		// before compounding.
		inputs.addRow(new DoubleDescriptor(minimumReturn, get("MINIUM_RETURN"), 5, 0.0, 999.01, 0.01));
		tab.addGroup(inputs);
		
		SettingGroup p = new SettingGroup(get("PATH_INDICATOR"));
		p.addRow(new PathDescriptor("line", get("LBL_UPSIDE"), defaults.getLineColor(), 1.0f, null, true, false, true));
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
		desc.setLabelSettings("input", "period", minimumReturn);
		desc.exportValue(new ValueDescriptor(Values.UPSIDE, get("LBL_UPSIDE"), "input", "period", minimumReturn));
		desc.declarePath(Values.UPSIDE, "line");
		desc.declareIndicator(Values.UPSIDE, "ind");
		desc.setRangeKeys(Values.UPSIDE);
		setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onLoad(Defaults defaults) 
	{
		// Two periods of bars are needed: one to produce the first RET and one more to fill the
		// window the ratio reads.
		setMinBars(getSettings().getInteger("period")*2);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		if (index < period) return;			
		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		double mar = getSettings().getDouble(minimumReturn);
		double r = mar / 100;
		DataSeries s = ctx.getDataSeries();
		BarSize bs = s.getBarSize();
		// Only linear bar sizes give a fixed minute interval for scaling the annual rate, so other
		// bar types store nothing. For daily bars (1440 minutes), period 30 and 5%, the exponent
		// is 30/360 and pct is about 0.0041.
		if (bs.getType() == Enums.BarSizeType.LINEAR) {
			// annual rate scaled to the period length (518400 minutes in a 360-day year)
			double pct = Math.pow(r + 1.0, period / (518400.0 / bs.getIntervalMinutes())) - 1.0;
			// RET is the input now over the input period bars back, minus one; missing values read
			// as 0.0, and a zero earlier value gives an infinite or NaN return.
			double pct_change = pct_change(s.getDouble(index, input, 0.0), s.getDouble(index-period, input, 0.0));
			s.setDouble(index, Values.RET, pct_change);
			// The loop below reads RET at the period bars ending here, so it waits until those
			// bars have been written.
			if (index < period*2) return;			
			double pai_sum = 0;
			double ps_sum = 0;
			double aop = pct;
			// The window spans index-period+1 through index, exactly period bars; at index
			// 2*period its earliest bar is period+1, which already has RET.
			for(int i=index-period+1; i <= index; i++) {
				double ro = s.getDouble(i, Values.RET, 0.0);
				// A return equal to aop adds to neither sum. For example, with period 2, aop 0 and
				// RETs 0.03 and -0.01, pai_sum is 0.015, ps_sum is 0.00005, and the ratio is
				// 0.015/0.00707, about 2.12.
				if (ro > aop) pai_sum += ((ro-aop)*(1.0/period));
				if (ro < aop) ps_sum += (Math.pow((ro-aop), 2)*(1.0/period));
			}
			// If no return falls below aop, ps_sum stays 0 and a null is stored instead of
			// dividing by zero.
			Double upsideRatio = ps_sum > 0 ? (pai_sum / Math.sqrt(ps_sum)) : null;
			s.setDouble(index, Values.UPSIDE, upsideRatio);
			s.setComplete(index);
		}
		
	}
	
	/**
	 * Returns num/den - 1; for example, 105 over 100 gives 0.05.
	 */
	private double pct_change(double num, double den) {
		double result = num/den;
		return result - 1;
	}
		
}
