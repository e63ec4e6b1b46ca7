/*
 * Draws three moving averages of a chosen bar input, each plotted a set number of bars ahead, and
 * a band around them that is widened or narrowed by a percentage factor. It raises buy and sell
 * signals on bars that break that band. initialize declares the settings, plots and exported keys.
 * onLoad sets the warm-up length from those settings. calculate then runs once per bar: it reads
 * the same setting keys, writes the shifted averages and band edges into the data series, and adds
 * markers and signals.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
	namespace="com.melsanex",
	id="ID_DVBAF",
	rb="com.melsanex.platform.study.nls.strings2",
	name="NAME_DIVERGENT_BARS_ALLIGATOR_FILTER", 
	label="LBL_DVBAF", 
	desc="DESC_DVBAF",
	menu="MENU_BILL_WILLIAMS",
	helpLink="http://docs.example/studies/divergent_bars_alligator_filter.htm",
	signals=true,
	overlay=true,
	studyOverlay=true)

public class DBAFilter extends Study
{
	/**
	 * Each constant is exported as a per-bar boolean value and also declared as a signal;
	 * calculate sets both flags on every bar it finishes.
	 */
	public enum Signals { SELL, BUY };
	/**
	 * Keys for the doubles stored in the data series: the three averages plus the lower and upper
	 * band edges.
	 */
	enum Values { JAW, TEETH, LIPS, LB, UB };
	
	/**
	 * The string keys given to the descriptors here, such as "period2" or "lipsShift", are the
	 * ones calculate reads back through getSettings, so renaming one here breaks the lookup there.
	 */
	@Override
	public void initialize(Defaults defaults)
	{
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		var inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
		inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));
		inputs.addRow(new IntegerDescriptor("period", get("JAW_PERIOD"), 13, 1, 999, 1),
				new IntegerDescriptor("jawShift", get("SHIFT"), 8, 0, 99, 1));
		inputs.addRow(new IntegerDescriptor("period2", get("TEETH_PERIOD"), 8, 1, 999, 1),
				new IntegerDescriptor("teethShift", get("SHIFT"), 5, 0, 99, 1));
		inputs.addRow(new IntegerDescriptor("period3", get("LIPS_PERIOD"), 5, 1, 999, 1),
				new IntegerDescriptor("lipsShift", get("SHIFT"), 3, 0, 99, 1));
		// Factor is a percentage of the outer averages: a positive value moves the band edges
		// outward, and a negative one moves them inward until calculate clamps them at the centre
		// line.
		inputs.addRow(new DoubleDescriptor("Factor",get("%FACTOR"),1.0,-100.01,100.01,0.01));
		tab.addGroup(inputs);

		var paths = new SettingGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("JAW"), defaults.getBlue(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line2", get("TEETH"), defaults.getRed(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line3", get("LIPS"), defaults.getGreen(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line4", get("FILTER_UPPER"), defaults.getLineColor(), 0.025f, new float[] {5, 5}, true, true, true));
		paths.addRow(new PathDescriptor("Path5", get("FILTER_LOWER"), defaults.getLineColor(), 0.025f, new float[] {5, 5}, true, true, true));
		tab.addGroup(paths);

		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);

		var inds = new SettingGroup(get("INDICATORS"));
		inds.addRow(new IndicatorDescriptor("jawInd", get("JAW"), defaults.getBlue(), null, false, true, true));
		inds.addRow(new IndicatorDescriptor("teethInd", get("TEETH"), defaults.getRed(), null, false, true, true));
		inds.addRow(new IndicatorDescriptor("lipsInd", get("LIPS"), defaults.getGreen(), null, false, true, true));
		inds.addRow(new IndicatorDescriptor("ubInd", get("FILTER_UPPER"), defaults.getLineColor(), null, false, true, true));
		inds.addRow(new IndicatorDescriptor("lbInd", get("FILTER_LOWER"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(inds);
		
		var group = new SettingGroup(get("MARKERS"));
		group.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		group.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(group);
		
		// Links each value key to the path and indicator settings declared above, for example
		// Values.UB is drawn with "line4" and labelled by "ubInd".
		var desc = new RuntimeDescriptor();

		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));

		desc.setLabelSettings("input", "method", "period", "jawShift", "period2", "teethShift", "period3", "lipsShift", "Factor");
		desc.exportValue(new ValueDescriptor(Values.JAW, get("JAW"), "input", "method", "period"));
		desc.exportValue(new ValueDescriptor(Values.TEETH, get("TEETH"), "input", "method", "period2"));
		desc.exportValue(new ValueDescriptor(Values.LIPS, get("LIPS"), "input", "method", "period3"));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declarePath(Values.JAW, "line");
		desc.declarePath(Values.TEETH, "line2");
		desc.declarePath(Values.LIPS, "line3");
		desc.declarePath(Values.UB, "line4");
		desc.declarePath(Values.LB, "Path5");
		desc.declareIndicator(Values.JAW, "jawInd");
		desc.declareIndicator(Values.TEETH, "teethInd");
		desc.declareIndicator(Values.LIPS, "lipsInd");
		desc.declareIndicator(Values.UB, "ubInd");
		desc.declareIndicator(Values.LB, "lbInd");
		desc.setRangeKeys(Values.UB, Values.LB, Values.JAW, Values.TEETH, Values.LIPS);
		setRuntimeDescriptor(desc);
	}

	/**
	 * The warm-up is the longest of the three periods; with the defaults 13, 8 and 5 that is 13
	 * bars.
	 */
	@Override
	public void onLoad(Defaults defaults)
	{
		int period = getSettings().getInteger("period");
		int period2 = getSettings().getInteger("period2");
		int period3 = getSettings().getInteger("period3");

		setMinBars(Math.max(Math.max(period, period2),period3));
	}

	@Override
	protected synchronized void calculate(int idx, DataContext ctx)
	{
		// A bar whose index is below any of the periods is skipped. This also ensures idx is at
		// least 1, so the reads of bar idx - 1 below stay in range. Returning early leaves the bar
		// unmarked as complete.
		int period = getSettings().getInteger("period");
		if (idx < period) return;
		int period2 = getSettings().getInteger("period2");
		if (idx < period2) return;
		int period3 = getSettings().getInteger("period3");
		if (idx < period3) return;
		int jawShift = getSettings().getInteger("jawShift");
		int teethShift = getSettings().getInteger("teethShift");
		int lipsShift = getSettings().getInteger("lipsShift");
		double Factor = getSettings().getDouble("Factor");

		Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
		Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);

		DataSeries series = ctx.getDataSeries();
		double low  = series.getLow(idx);
		double high = series.getHigh(idx);
		float close = series.getClose(idx);

		// The previous bar's low and high feed the lower-low and higher-high tests in the signal
		// rules.
		double lowPrev = series.getLow(idx - 1);
		double highPrev = series.getHigh(idx - 1);

		// This is the midpoint of the current bar's own range and does not depend on the input
		// setting; closes are compared against it.
		double baMidpoint = (high + low) / 2.0;
		
		// All three averages share the method and input but each uses its own period; a null
		// average ends the bar before the band is built.
		Double jaw = series.ma(method, idx, period, input);
		if (jaw == null) return;
		// The average is stored shift bars ahead. The read at idx therefore returns the value
		// stored earlier by bar idx - shift, or today's unshifted average if nothing is stored
		// there yet. With jawShift 8, bar 30 reads the jaw computed at bar 22.
		series.setDouble(idx + jawShift, Values.JAW, jaw);
		double jawP = series.getDouble(idx, Values.JAW, jaw);

		Double teeth = series.ma(method, idx, period2, input);
		if (teeth == null) return;
		series.setDouble(idx + teethShift, Values.TEETH, teeth);
		double teethP = series.getDouble(idx, Values.TEETH, teeth);
		 
		Double lips = series.ma(method, idx, period3, input);
		if (lips == null) return;
		series.setDouble(idx + lipsShift, Values.LIPS, lips);
		double lipsP = series.getDouble(idx, Values.LIPS, lips);
		
		// With the shifted averages 100, 102 and 104 and Factor 1, dc is 102, lb is 100 - 1 = 99
		// and ub is 104 + 1.04 = 105.04. With Factor -5, lb would be 105 and ub 98.8, so both are
		// clamped to 102 and the band never inverts.
		double minPx = Math.min(Math.min(jawP, teethP), lipsP);
		double maxPx = Math.max(Math.max(jawP, teethP), lipsP);
		double dc = (minPx + maxPx)*(0.5);
		double lb = minPx - Factor*minPx/100;
		if (lb > dc) lb = dc;
		double ub = maxPx + Factor*maxPx/100;
		if (ub < dc) ub = dc;
		series.setDouble(idx, Values.UB, ub);
		series.setDouble(idx, Values.LB, lb);
		
		// A buy needs a lower low than the previous bar, a close above the bar's midpoint, and a
		// low below the lower band. A sell mirrors this with the high, the close below the
		// midpoint, and the upper band.
		boolean buy = low < lowPrev && close > baMidpoint && low < lb;
		boolean sell = high > highPrev && close < baMidpoint && high > ub;
		series.setBoolean(idx, Signals.SELL, sell);
		series.setBoolean(idx, Signals.BUY, buy);
		
		// The marker is drawn only when enabled, at the bar's high above the bar for a sell and at
		// its low below the bar for a buy. The signal is raised with the close either way.
		if (sell) {
			long x = series.getStartTime(idx);
			Coordinate c = new Coordinate(x, high);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_DVBAF_CLOSE", Util.round(close, 2));
			if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(idx, Signals.SELL, msg, close);
		}
		if (buy) {
			long x = series.getStartTime(idx);
			Coordinate c = new Coordinate(x, low);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_DVBAF_CLOSE", Util.round(close, 2));
			if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(idx, Signals.BUY, msg, close);
		}
		// Reached only when every period check and average succeeded, so skipped bars are never
		// flagged complete.
		series.setComplete(idx);
	}
}
