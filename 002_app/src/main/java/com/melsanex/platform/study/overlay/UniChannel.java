/*
 * Draws a channel around a moving average of a chosen bar input and raises buy and sell signals
 * when a bar pierces it. The upper and lower bands are offset from the average either by a fixed
 * amount or by a fraction of the average, depending on a boolean setting. For each bar, calculate
 * writes the three band values, then compares that bar's high and low against the bands. A
 * piercing bar gets a boolean signal value, an optional marker and a platform signal. Setting keys
 * and value keys are shared between initialize, onLoad and calculate through the nested Inputs,
 * Values and Signals types.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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

import java.awt.Color;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_UNI_CH",
		rb="com.melsanex.platform.study.nls.strings2",
		desc="DESC_UNI_CH",
		name="NAME_UNI_CHANNEL",
		label="LBL_UC",
		menu="MENU_BANDS",
		helpLink="http://www.docs.example/studies/uni_channel.htm",
		requiresVolume=false,
		signals=true,
		overlay=true,
		studyOverlay=true)
public class UniChannel extends Study
{
	/**
	 * The General tab holds the calculation inputs and the three band lines, and a Display tab
	 * holds the axis indicators and the buy/sell markers. BUY and SELL are exported as boolean
	 * values as well as declared as signals. UB and LB are exported with labels, while MB is only
	 * drawn and indicated.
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
		inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.SMA));
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 10, 1, 999, 1));
		inputs.addRow(new DoubleDescriptor(Inputs.UB_FACTOR, get("UB_FACTOR"), 0.02, 0, 99.01, 0.01));
		inputs.addRow(new DoubleDescriptor(Inputs.LB_FACTOR, get("LB_FACTOR"), 0.02, 0, 99.01, 0.01));
		inputs.addRow(new BooleanDescriptor(Inputs.TYPE, get("TYPE1"), false));
		tab.addGroup(inputs);
		
		var path = new SettingGroup(get("PATHS"));
		path.addRow(new PathDescriptor(Inputs.TOP_PATH, get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
		path.addRow(new PathDescriptor(Inputs.MID_PATH, get("MIDDLE"), defaults.getLineColor(), 1.0f, new float[]{3,3}, true, true, true));
		path.addRow(new PathDescriptor(Inputs.BOT_PATH, get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));
		tab.addGroup(path);
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		
		var ind = new SettingGroup(get("INDICATORS"));
		ind.addRow(new IndicatorDescriptor(Inputs.TOP_IND, get("TOP"), defaults.getRed(), null, false, true, true));
		ind.addRow(new IndicatorDescriptor(Inputs.MID_IND, get("MIDDLE"), defaults.getLineColor(), null, false, true, true));
		ind.addRow(new IndicatorDescriptor(Inputs.BOT_IND, get("BOTTOM"), defaults.getGreen(), Color.WHITE, false, true, true));
		tab.addGroup(ind);
		
		SettingGroup markers = new SettingGroup(get("MARKERS"));
		tab.addGroup(markers);
		
		markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		var desc = new RuntimeDescriptor();
		desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.UB_FACTOR, Inputs.LB_FACTOR, Inputs.TYPE);
		desc.exportValue(new ValueDescriptor(Values.UB, get("UB"), Inputs.INPUT, Inputs.PERIOD, Inputs.UB_FACTOR));
		desc.exportValue(new ValueDescriptor(Values.LB, get("LB"), Inputs.INPUT, Inputs.PERIOD, Inputs.LB_FACTOR));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));

		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.UB, Inputs.TOP_PATH);
		desc.declarePath(Values.MB, Inputs.MID_PATH);
		desc.declarePath(Values.LB, Inputs.BOT_PATH);
		desc.declareIndicator(Values.UB, Inputs.TOP_IND);
		desc.declareIndicator(Values.MB, Inputs.MID_IND);
		desc.declareIndicator(Values.LB, Inputs.BOT_IND);
		desc.setRangeKeys(Values.UB, Values.MB, Values.LB);
		
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The literal "period" is the same key as Inputs.PERIOD, so the minimum bar count tracks
		// the period setting.
		setMinBars(getSettings().getInteger("period"));
	}

	/**
	 * Calculate the values for the given bar
	 * 
	 * @param index
	 *            The current bar being calculated
	 * @param ctx
	 *            A reference to the series, instruments, etc.. for this calculation
	 */
	protected void calculate(int index, DataContext ctx)
	{
		var period = getSettings().getInteger(Inputs.PERIOD);
		// Bars before a full period are skipped entirely: no bands or signals are written, and the
		// bar is not marked complete.
		if (index < period) return;

		var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
		var method = getSettings().getMAMethod(Inputs.METHOD, Enums.MAMethod.SMA);
		double ubfactor = getSettings().getDouble(Inputs.UB_FACTOR);
		double lbfactor = getSettings().getDouble(Inputs.LB_FACTOR);
		boolean t1 = getSettings().getBoolean(Inputs.TYPE);

		// Get references to the price data
		var series = ctx.getDataSeries();
		var median = series.ma(method, index, period, input);
		// A null average means the moving average could not be formed at this bar, so nothing is
		// written and the bar stays incomplete.
		if (median == null) return;

		double tb, bb;
		// With a median of 100 and both factors at 0.02, the absolute mode gives bands 100.02 and
		// 99.98, while the proportional mode gives 102 and 98. The absolute mode makes the factors
		// price units rather than fractions.
		if (t1) {
			tb = median + ubfactor;
			bb = median - lbfactor; 
		} else {
			tb = median + (median * ubfactor);
			bb = median - (median * lbfactor);
		}

		series.setDouble(index, Values.UB, tb);
		series.setDouble(index, Values.MB, median);
		series.setDouble(index, Values.LB, bb);

		// look for a bar outside the channel
		double low  = series.getLow(index);
		double high = series.getHigh(index);
		// The two tests are independent, so a wide bar whose high is above the top band and whose
		// low is below the bottom band sets both BUY and SELL.
		var buy = low < bb;
		var sell = high > tb;
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);

		// The platform signal is raised even when the marker is disabled; the marker setting only
		// controls whether a figure is drawn. The sell marker sits above the bar at its high, and
		// the buy marker below it at its low.
		if (sell) {
			// Add the arrow on the indicator
			var t = series.getStartTime(index);
			var c = new Coordinate(t, high);
			var mi = getSettings().getMarker(Inputs.DOWN_MARKER);
			var msg = get("SELL_UNIC_HIGH", Util.round(high, 2));
			if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, mi, msg));
			ctx.signal(index, Signals.SELL, msg, high);
		}

		if (buy) {
			// Add the arrow on the indicator
			var t = series.getStartTime(index);
			var c = new Coordinate(t, low);
			var mi = getSettings().getMarker(Inputs.UP_MARKER);
			var msg = get("BUY_UNIC_LOW", Util.round(low, 2));
			if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, mi, msg));
			ctx.signal(index, Signals.BUY, msg, low);
		}

		// Only bars that reach this point are marked complete; the early returns above leave their
		// bars incomplete.
		series.setComplete(index);
	}

	// Inputs
	private static class Inputs
	{
		static final String INPUT = "input";
		static final String PERIOD = "period";
		static final String METHOD = "method";

		static final String UB_FACTOR = "UbFac";
		static final String LB_FACTOR = "LbFac";
		static final String TYPE = "Type1";
		
		static final String UP_MARKER = "upMarker";
		static final String DOWN_MARKER = "downMarker";

		static final String TOP_PATH = "line";
		static final String TOP_IND = "ind";
		static final String MID_PATH = "line2";
		static final String MID_IND = "ind2";
		static final String BOT_PATH = "line3";
		static final String BOT_IND = "Ind3";
	}

	// Paths
	private static enum Values
	{
		UB, MB, LB
	}

	// Signals
	public enum Signals
	{
		SELL, BUY
	}
}
