/*
 * Computes an adaptive moving average whose smoothing weight scales with how the current standard
 * deviation of the input compares with its own recent average. calculate works in two stages on
 * each bar. From bar period onward it stores the input's standard deviation in the hidden STD_DEV
 * series, and from bar 2·period onward it averages that series and updates VIDYA1 from its own
 * previous value. Because each value depends on the previous bar's VIDYA1 and on stored STD_DEV
 * values, bars have to be calculated in ascending order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Chande's VIDYA
 */

@StudyHeader(
		namespace="com.melsanex",
		id="ID_VIDYA1",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_VIDYA1_INDICATOR",
		label="LBL_VIDYA1",
		desc="DESC_VIDYA1",
		menu="MENU_TUSHAR_CHANDE",
		helpLink="http://www.docs.example/studies/vidya1_indicator.htm",
		requiresVolume=false,
		signals=false,
		overlay=true,
		studyOverlay=true)
public class VIDYA1 extends Study
{
	@Override
	public void initialize(Defaults defaults) 
	{
		var sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.SMA));
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 5, 1, 999, 1));
		inputs.addRow(new DoubleDescriptor(Inputs.ALPHA, get("ALPHA"), 0.2, 0.01, 1.0, 0.01));
		tab.addGroup(inputs);

		var path = new SettingGroup(get("PATH_INDICATOR"));
		path.addRow(new PathDescriptor(Inputs.PATH, get("LBL_VIDYA1"), defaults.getLineColor(), 1.0f, null, true, true, true));
		path.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(path);

		var desc = new RuntimeDescriptor();
		desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.ALPHA);
		desc.exportValue(new ValueDescriptor(Values.VIDYA1, get("LBL_VIDYA1"), Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.ALPHA));
		desc.declarePath(Values.VIDYA1, Inputs.PATH);
		desc.declareIndicator(Values.VIDYA1, Inputs.IND);
		desc.setRangeKeys(Values.VIDYA1);

		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) 
	{
		// The left shift doubles the period, so a period of 5 needs 10 bars. That covers one
		// period to form the standard deviation and another period of stored deviations to
		// average.
		setMinBars(getSettings().getInteger(Inputs.PERIOD) << 1);
	}

	/**
	 * Calculate the values for the given bar
	 * @param index The current bar being calculated
	 * @param ctx A reference to the series, instruments, etc.. for this calculation
	 */
	protected void calculate(int index, DataContext ctx) 
	{
		var period = getSettings().getInteger(Inputs.PERIOD);
		// Before a full period of input exists, no standard deviation can be formed, so the bar is
		// skipped without being marked complete.
		if (index < period) return;

		// Get the user setting input values
		var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
		var method = getSettings().getMAMethod(Inputs.METHOD);
		double alpha = getSettings().getDouble(Inputs.ALPHA);

		// Get references to the price data
		var series = ctx.getDataSeries();

		// Calculate the standard deviation using the SDK and save the value.
		double std = series.std(index, period, input);
		series.setDouble(index, Values.STD_DEV, std);
		// STD_DEV is stored before this check so that later bars can average a full period of it.
		// Bars below 2·period stop here with only the deviation written.
		if (index < period << 1) return;

		var src = series.getDouble(index, input, 0.0);
		// Averages the stored standard deviations over the period with the chosen method. A null
		// result leaves VIDYA1 unset for this bar.
		var avg =  series.ma(method, index, period, Values.STD_DEV);
		if (avg == null) return;
		
		// On the first computed bar there is no previous VIDYA1, so src is used in its place.
		// Whatever k is, that first value then equals src.
		var prev = series.getDouble(index-1, Values.VIDYA1, src);
		var k = 0.0;
		// k compares the current deviation with its average. If the average is zero, k stays 0 and
		// the line simply repeats its previous value.
		if (avg > 0) k = std / avg;
		// With alpha 0.2 and k 2, the weight is 0.4: for src 105 and prev 100 the result is
		// 0.4·105 + 0.6·100 = 102. Higher relative volatility moves the line faster toward price.
		var value = alpha * k * src + (1 - alpha * k) * prev; 
		series.setDouble(index, Values.VIDYA1, value);
		
		series.setComplete(index);
	}
	
	static private class Inputs 
	{
		static final String INPUT = "input";
		static final String PERIOD = "period";
		static final String METHOD = "method";
		static final String ALPHA = "Alpha";
		static final String PATH = "line";
		static final String IND = "ind";
	}
	
	static private enum Values 
	{
		STD_DEV, VIDYA1
	}
}
