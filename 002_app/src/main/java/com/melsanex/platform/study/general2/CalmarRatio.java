/*
 * Computes, for each bar, an annualized gain over a look-back period divided by the deepest
 * drawdown from rolling highs within that period. The work is split into three steps: initialize
 * declares the settings and how the output is drawn, onLoad sets the warm-up length, and calculate
 * writes an intermediate DD series and then the CALMAR value from it. All three read the same
 * "input" and "period" setting keys.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.BarSize;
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
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_CALMAR",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_CALMAR",
		name="NAME_CALMAR_RATIO",
		desc="DESC_CALMAR",
		helpLink="http://www.studyhelp.example/studies/calmar_ratio.htm",
		signals=false,
		overlay=false,
		studyOverlay=true
)
public class CalmarRatio extends Study
{
	/**
	 * DD holds per-bar drawdowns as an intermediate series. Only CALMAR is exported, drawn and
	 * used for the chart range.
	 */
	enum Values { CALMAR, DD }

	@Override
	public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		var grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_CALMAR"), defaults.getLineColor(), 1.0f, null, true, false, true));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(grp);

		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		// Guides
		grp = new SettingGroup(get("GUIDE"));
		// Zero guide line, adjustable between -9.01 and 9.01, which the two shade rows fill
		// against.
		var sd1 = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9.01, 9.01, 0.01, true);
		sd1.setDash(new float[] {3f, 3f});
		grp.addRow(sd1);
		tab.addGroup(grp);
		// Shading
		grp = new SettingGroup(get("SHADING"));
		grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(grp);

		var desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "period");
		// The exported CALMAR value is labelled with the chosen input and period.
		desc.exportValue(new ValueDescriptor(Values.CALMAR, get("LBL_CALMAR"), "input", "period"));
		desc.declarePath(Values.CALMAR, "line");
		desc.declareIndicator(Values.CALMAR, "ind");
		desc.setRangeKeys(Values.CALMAR);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) {
		var settings = getSettings();
		// Twice the period is needed: one period to fill DD, then another so the lowest-DD window
		// is full. A period of 30 needs 60 bars.
		setMinBars(settings.getInteger("period")<<1);
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		var settings = getSettings();
		int length = settings.getInteger("period");
		// Bars before index `length` have no value `length` bars back to use as prev.
		if (index < length) return;
		var input = settings.getInput("input", Enums.BarInput.CLOSE);

		// Only linear bar sizes: derive a yearly adjustment factor from the bar interval
		DataSeries series = ctx.getDataSeries();
		BarSize barSize = series.getBarSize();
		if (barSize.getType() != Enums.BarSizeType.LINEAR) return;
		double intervalMin = barSize.getIntervalMinutes();
		// 518400 divided by the bar interval in minutes. A 60-minute bar gives 8640.
		double periodsPerYear = 6*60*60*24 / intervalMin;
		// With 8640 and a period of 30, the period gain is raised to the power 288.
		double yearAdj = periodsPerYear / length;

		var val = series.getDouble(index, input, 0);
		var prev = series.getDouble(index-length, input, 0);
		var maxVal = series.highest(index, length, input);
		// The drawdown is zero or negative when the series is positive. For val 95 and a highest
		// value of 100, it is -0.05.
		series.setDouble(index, Values.DD, (val - maxVal)/maxVal);
		// CALMAR waits until `length` DD values exist, so the first one appears at index 2*length.
		if (index < (length<<1)) return;

		// This reduces to (val/prev)^yearAdj - 1.
		double annualGain = Math.pow(1 + (val / prev - 1), yearAdj) - 1;
		var maxDD = series.lowest(index, length, Values.DD);
		// When the drawdown window is all zero, double division gives an infinite or NaN result.
		double rc = annualGain/Math.abs(maxDD);
		series.setDouble(index, Values.CALMAR, rc);
		series.setComplete(index);
	}
}
