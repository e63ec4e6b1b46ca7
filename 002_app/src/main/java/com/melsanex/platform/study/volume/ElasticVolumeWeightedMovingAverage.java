/*
 * Computes an elastic volume-weighted moving average of a chosen bar input, where each bar's
 * volume, compared with a scaled moving average of volume, sets how far the line moves toward the
 * current input. initialize declares the settings and the exported value, onLoad sets the minimum
 * bars from the period, and calculate runs per bar. Raw volume goes into a helper series that the
 * volume average reads, and each value builds on the previous bar's result.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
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

//Elastic Volume Weighted Moving Average

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_EVWMA",
		rb = "com.melsanex.platform.study.nls.strings2",
		label = "LBL_EVWMA",
		name = "NAME_ELASTIC_VOLUME_WEIGHTED_MA",
		desc = "DESC_EVWMA",
		menu = "MENU_VOLUME_BASED",
		helpLink = "http://www.docs.example/studies/elastic_volume_weighted_moving_average.htm",
		overlay = true, studyOverlay = true, signals = false, requiresVolume = true)  

public class ElasticVolumeWeightedMovingAverage extends Study
{
	/**
	 * EVWMA is the plotted output; VOLUME is a helper series that series.ma averages.
	 */
	enum Values { EVWMA, VOLUME }
	@Override
	public void initialize(Defaults defaults)
	{
		var settings = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		settings.addTab(tab);
		setSettingsDescriptor(settings);

		var inputsGrp = new SettingGroup(get("INPUTS"));
		inputsGrp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
		inputsGrp.addRow(new MAMethodDescriptor("method", get("METHOD"), MAMethod.SMA));
		// The keys "input", "method", "period" and "Mult" are read back in calculate and listed in
		// the runtime descriptor, so a renamed key has to change in every place.
		inputsGrp.addRow(new IntegerDescriptor("period", get("PERIOD"), 40, 1, 999, 1));
		inputsGrp.addRow(new DoubleDescriptor("Mult", get("MULTIPLER"), 1.0, 0.1, 999.9, 0.1));
		tab.addGroup(inputsGrp);
		
		var paths = new SettingGroup(get("PATH_INDICATOR"));
		paths.addRow(new PathDescriptor("line", get("LBL_EVWMA"), defaults.getLineColor(), 1.0f, null, true, true, true));
		paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(paths);
		
		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "method", "period", "Mult");
		desc.exportValue(new ValueDescriptor(Values.EVWMA, get("LBL_EVWMA"), "input","method","period","Mult"));
		desc.declarePath(Values.EVWMA, "line");
		desc.declareIndicator(Values.EVWMA, "ind");
		desc.setRangeKeys(Values.EVWMA);
		setRuntimeDescriptor(desc);

	}
	@Override
	public void onLoad(Defaults defaults)
	{
		setMinBars(getSettings().getInteger("period"));
	}
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();

		int period = getSettings().getInteger("period");
		double EVWMA;
		Object key = getSettings().getInput("input", BarInput.CLOSE);
		MAMethod method = getSettings().getMAMethod("method");
		double M = getSettings().getDouble("Mult");
		double lastEVWMA = series.getDouble(index, key, 0.0);
		
		double volume = series.getVolume(index);
		// Volume is stored on every bar, the early ones skipped below included, so the volume
		// average has history to work on.
		series.setDouble(index, Values.VOLUME, volume);		
		if (index <= period) return;
		
		Double vma = series.ma(method, index, period, Values.VOLUME);		
		if (vma == null) return;
		
		double vmult = M * vma;
		// Guards the division below against a zero volume average.
		if (vmult == 0) return;
		
		// On the first computed bar no earlier EVWMA is stored, so the current input value stands
		// in as the previous one.
		lastEVWMA = series.getDouble(index-1, Values.EVWMA, lastEVWMA);		
		double currEVWMA = series.getDouble(index, key, 0.0);
		// Weights are (vmult - volume)/vmult on the previous value and volume/vmult on the input:
		// with Mult 1, a volume average of 1000, volume 200, previous 50 and input 55, the result
		// is (800*50 + 200*55)/1000 = 51.
		EVWMA = ((vmult - volume) * lastEVWMA + (volume * currEVWMA)) / vmult;
		series.setDouble(index, Values.EVWMA, EVWMA); 
		series.setComplete(index);		
	}
}
