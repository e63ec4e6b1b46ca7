/*
 * Builds a pivot value for each bar from the previous bar's high, low and close, optionally mixed
 * with the current bar's open, and stores it as PP. A user-chosen moving average then smooths PP
 * into PPAV. Each calculate call writes PP first, then, once enough bars exist, PPAV, the
 * crossover flags, markers and signals. PPAV at a bar needs PP already stored for the preceding
 * bars, so bars must be computed in index order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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

/**
 * This study displays a value that is the average of the pivot points. 
 * The pivot point average is then used as reference lines, s.t. if a pivot point
 * crosses above/below the pivot point average you will be notified.
 */

@StudyHeader(
		namespace="com.melsanex", 
		id="ID_PPAV", 
		rb="com.melsanex.platform.study.nls.strings2", 
		name="NAME_PIVOT_POINT_AVERAGE", 
		label="LBL_PPAV", 
		desc="DESC_PPAV", 
		helpLink="http://docs.example/studies/pivot_point_average.htm",
		requiresVolume = false,
		signals=true,
		overlay=true,
		studyOverlay=true
)

public class PivotPointAverage extends Study
{

	/**
	 * Exported as boolean values and declared as signals; both are set from the PP/PPAV
	 * crossovers.
	 */
	enum Signals { SELL, BUY }; 

	/**
	 * PP is the raw pivot and PPAV its moving average; both are drawn and both serve as range
	 * keys.
	 */
	enum Values { PP, PPAV };
	
	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		inputs.addRow(new IntegerDescriptor("period", get("SMOOTH_PERIOD"), 3, 1, 999, 1));
		// Despite its key, "period2" selects the pivot formula. 1 is the previous bar's typical
		// price, 2 adds the current open as a fourth term, and 3 replaces the previous close with
		// the current open.
		inputs.addRow(new IntegerDescriptor("period2", get("PRICE_METHOD"), 1, 1, 3, 1));
		tab.addGroup(inputs);

		SettingGroup paths = new SettingGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("PP"), defaults.getLineColor(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line2", get("PPAV"), defaults.getRed(), 1.0f, null, true, true, true));
		tab.addGroup(paths);
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		SettingGroup indicators = new SettingGroup(get("INDICATORS"));
		indicators.addRow(new IndicatorDescriptor("ind", get("PP"), defaults.getLineColor(), null, false, true, true));
		indicators.addRow(new IndicatorDescriptor("ind2", get("PPAV"), defaults.getRed(), null, false, true, true));
		tab.addGroup(indicators);

		SettingGroup markers = new SettingGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(markers);

		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("method", "period", "period2");
		desc.exportValue(new ValueDescriptor(Values.PPAV, get("LBL_PPAV"), "method", "period", "period2"));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.PP, "line");
		desc.declarePath(Values.PPAV, "line2");
		desc.declareIndicator(Values.PP, "ind");
		desc.declareIndicator(Values.PPAV, "ind2");
		desc.setRangeKeys(Values.PP, Values.PPAV);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// Requires at least period+1 bars so the first PPAV can be computed.
		setMinBars(getSettings().getInteger("period") + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		// Index 0 has no previous bar to build a pivot from.
		if (index <= 0) return;

		Enums.MAMethod method = getSettings().getMAMethod("method");
		int period = getSettings().getInteger("period");
		int pricemethod = getSettings().getInteger("period2");

		DataSeries series = ctx.getDataSeries();

		// Calculate pivot points
		double open = series.getDouble(index, Enums.BarInput.OPEN, 0);
		// High, low and close come from the previous bar, while the open is the current bar's.
		double high = series.getDouble(index - 1, Enums.BarInput.HIGH, 0);
		double low = series.getDouble(index - 1, Enums.BarInput.LOW, 0);
		double close = series.getDouble(index - 1, Enums.BarInput.CLOSE, 0);

		// Example: a previous high of 12, low of 9 and close of 10.5 give (12+9+10.5)/3 = 10.5.
		// With an open of 11, method 2 gives 42.5/4 = 10.625 and method 3 gives 32/3 ≈ 10.667.
		double pivot = (high + low + close)/3;

		if (pricemethod == 2) { // Open Mod
			pivot = ((high + low + close + open)/4);
		}
		if (pricemethod == 3) { // Open Override
			pivot = ((open + high + low)/3);
		}

		// PP is stored even on early bars, so the average has inputs once it starts.
		series.setDouble(index, Values.PP, pivot);

		// With period 3, PPAV first appears at index 4, by which point PP has been stored on
		// indexes 1 to 4.
		if (index < period + 1) return;

		// Calculate pivot point average
		Double ppav = series.ma(method, index, period, Values.PP);
		series.setDouble(index, Values.PPAV, ppav);

		// Calculate crossover signals and alerts
		boolean sell = crossedAbove(series, index, Values.PP, Values.PPAV);
		boolean buy = crossedBelow(series, index, Values.PP, Values.PPAV);
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);

		if (sell) {
			// Markers sit at the PPAV value on the bar's start time: the down marker goes on top
			// for a sell, the up marker at the bottom for a buy. The signal is raised whether or
			// not the marker is enabled.
			Coordinate c = new Coordinate(series.getStartTime(index), ppav);
			MarkerInfo markerInfo = getSettings().getMarker("downMarker");
			String msg = get("SELL_PP", Util.round(pivot, 2));
			if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msg));
			ctx.signal(index, Signals.SELL, msg, pivot);
		}

		if (buy) {
			Coordinate c = new Coordinate(series.getStartTime(index), ppav);
			MarkerInfo markerInfo = getSettings().getMarker("upMarker");
			String msg = get("BUY_PP", Util.round(pivot, 2));
			if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msg));
			ctx.signal(index, Signals.BUY, msg, pivot);
		}

		// Bars that returned before the period check are not marked complete here.
		series.setComplete(index);
	}
}
