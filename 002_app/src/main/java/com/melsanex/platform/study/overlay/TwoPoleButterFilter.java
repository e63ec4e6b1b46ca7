/*
 * Applies a two-pole recursive low-pass smoothing to a chosen bar input and draws the result as a
 * chart overlay. initialize declares the settings (input, period, line, indicator) and exports a
 * single BUTTER value. calculate is run bar by bar: each bar's output is built from the current
 * and two previous inputs and the two previous BUTTER outputs, so bars must be calculated in
 * ascending index order. The first three bars are seeded with the raw input.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_TPBWF",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_TPBWF",
		name="NAME_TWO_POLE_BUTTERWORTH_FILTER",
		desc="DESC_TPBWF",
		menu="MENU_JOHN_EHLERS",
		helpLink="http://www.docs.example/studies/two_pole_butterworth_filter.htm",
		signals=false,
		overlay=true,
		studyOverlay=true)
public class TwoPoleButterFilter extends Study
{
	/**
	 * Builds one General tab with the input and period settings plus a line and an axis indicator
	 * for BUTTER. It also registers BUTTER as an exported, labelled value with a range key, so the
	 * chart scale includes the filter line.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		var sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 20, 1, 9999, 1));
		tab.addGroup(inputs);

		var path = new SettingGroup(get("PATH_INDICATOR"));
		path.addRow(new PathDescriptor(Inputs.PATH, get("LBL_TPBWF"), defaults.getLineColor(), 1.0f, null, true, false, true));
		path.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(path);

		var desc = new RuntimeDescriptor();
		desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD);
		desc.exportValue(new ValueDescriptor(Values.BUTTER, get("LBL_TPBWF"), Inputs.INPUT, Inputs.PERIOD));
		desc.declarePath(Values.BUTTER, Inputs.PATH);
		desc.declareIndicator(Values.BUTTER, Inputs.IND);
		desc.setRangeKeys(Values.BUTTER);

		setRuntimeDescriptor(desc);
	}

	/**
	 * Asks for a fixed 20 bars before calculation, the same as the period's default; the value
	 * does not change when the period setting changes.
	 */
	@Override
	public void onLoad(Defaults defaults)
	{
		setMinBars(20);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger(Inputs.PERIOD);
		var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);

		// Get references to the price data
		var series = ctx.getDataSeries();
		var value = series.getDouble(index, input, 0.0);
		// Bars 0 to 2 cannot look back two bars for both input and output, so the raw input is
		// copied into BUTTER to start the recursion.
		if (index <= 2 ) {
			series.setDouble(index, Values.BUTTER, value);
			series.setComplete(index);
			return;
		}
		
		var prevValue1 = series.getDouble(index-1, input, 0.0);
		var prevValue2 = series.getDouble(index-2, input, 0.0);
		// If a previous BUTTER value is missing, the current input is used in its place, so the
		// recursion still has a starting point.
		var butter1 = series.getDouble(index-1, Values.BUTTER, value);
		var butter2 = series.getDouble(index-2, Values.BUTTER, value);

		var pi = Math.PI;
		// With period 20, a1 = exp(-0.22211) ≈ 0.80083, b1 = 2·0.80083·cos(0.22211) ≈ 1.56232, and
		// c1 = (1 − 1.56232 + 0.64133)/4 ≈ 0.019752.
		var a1 = Math.exp(pi/period * -1.414);
		var b1 = 2 * a1 * Math.cos(pi/period * 1.414);
		var c1 = (1 - b1 + a1*a1) / 4.0;

		// The input weights add to 4·c1, and 4·c1 + b1 − a1² = 1 by construction, so a flat input
		// leaves the output unchanged. Larger periods push a1 toward 1 and make the smoothing
		// heavier.
		var filtervalue = c1 * (value + 2*prevValue1 + prevValue2) + b1*butter1 + (-a1*a1)*butter2; 
		series.setDouble(index, Values.BUTTER, filtervalue);
		series.setComplete(index);
	}

	static private class Inputs
	{
		static final String INPUT = "input";
		static final String PERIOD = "period";
		static final String PATH = "line";
		static final String IND = "ind";
	}

	static private enum Values
	{
		INPUT, FILT1, FILT2, FILT3, BUTTER
	}
}
