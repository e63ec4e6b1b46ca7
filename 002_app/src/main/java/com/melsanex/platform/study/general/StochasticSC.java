/*
 * Computes a stochastic-style oscillator for each bar and raises buy and sell signals with
 * optional chart markers. initialize builds two settings tabs and declares the exported values,
 * paths, indicators and signals. onLoad sets the minimum bar count from the three periods.
 * precalculate clears the two level fields, and then calculate fills NUM and DEN for each bar,
 * builds SCK from their averages and SCD as a moving average of SCK, and checks the two lines
 * against the top and bottom guides. Because the level fields carry over from one bar to the next,
 * the signals depend on the order in which calculate visits the bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/** Stochastic oscillator whose %K is the ratio of smoothed numerator and denominator, with %D a moving average of %K. */
@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_STSC",
		rb = "com.melsanex.platform.study.nls.strings2",
		label = "LBL_STSC",
		name = "NAME_STOCHASTIC_SC",
		desc ="DESC_STSC",
		menu = "MENU_OSCILLATORS",
		helpLink = "http://www.charting.example/studies/stochastics_sc.htm",
		signals = true,
		overlay = false,
		studyOverlay = true)
public class StochasticSC extends Study
{	
	/**
	 * SCK at the latest sell since the last buy; a new sell must exceed it. Negative infinity lets
	 * the first sell after a reset pass this test.
	 */
	private double lastSellLevel = Double.NEGATIVE_INFINITY;
	/**
	 * SCK at the latest buy since the last sell; a new buy must be below it. MAX_VALUE lets any
	 * finite SCK pass this test.
	 */
	private double lastBuyLevel = Double.MAX_VALUE;
	
	@Override
	public void initialize(Defaults defaults)
	{	
		SettingsDescriptor sd = new SettingsDescriptor();
		
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		// PERIOD is the high/low lookback in calculate, PERIOD2 smooths NUM and DEN, and PERIOD3
		// is the length of the SCD average.
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("FAST_K_PERIOD"), 7, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("CUSTOM_K_PERIOD"), 3, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("CUSTOM_D_PERIOD"), 12, 1, 999, 1));
		inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.SMA));
		tab.addGroup(inputs);
		SettingGroup paths = new SettingGroup(get("PATHS"));
		paths.addRow(new PathDescriptor(Inputs.PATH, get("CUSTOM_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor(Inputs.PATH2, get("CUSTOM_D"), defaults.getRed(), 1.0f, null, true, false, true));
		tab.addGroup(paths);
		SettingGroup indicators = new SettingGroup(get("INDICATORS"));
		indicators.addRow(new IndicatorDescriptor(Inputs.IND, get("CUSTOM_K"), defaults.getLineColor(), null, false, true, true));
		indicators.addRow(new IndicatorDescriptor(Inputs.IND2, get("CUSTOM_D"), defaults.getRed(), null, false, true, true));
		tab.addGroup(indicators);
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		
		SettingGroup guides = new SettingGroup(get("GUIDES"));
		// calculate reads only the top and bottom guides, as sell and buy thresholds; the middle
		// guide serves only as the base of the shading.
		GuideDescriptor guide = new GuideDescriptor(Inputs.UPPER, get("TOP_GUIDE"), 70, 0, 999.1, 0.1, true);
		guide.setLineColor(defaults.getRed());
		guides.addRow(guide);
		guide = new GuideDescriptor(Inputs.GUIDE, get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
		guide.setDash(new float[] { 3, 3 });
		guides.addRow(guide);
		guide = new GuideDescriptor(Inputs.LOWER, get("BOTTOM_GUIDE"), 30, 0, 999.1, 0.1, true);
		guide.setLineColor(defaults.getGreen());
		guides.addRow(guide);
		tab.addGroup(guides);
		
		SettingGroup shading = new SettingGroup(get("SHADING"));
		// Both fills use the middle guide and the SCK path, shading above it and below it
		// respectively.
		shading.addRow(new ShadeDescriptor(Inputs.UPPER_FILL, get("TOP_FILL"), Inputs.GUIDE, Inputs.PATH, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shading.addRow(new ShadeDescriptor(Inputs.LOWER_FILL, get("BOTTOM_FILL"), Inputs.GUIDE, Inputs.PATH, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(shading);
		SettingGroup markers = new SettingGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(markers);
		
		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.METHOD);
		// Only SCK, SELL and BUY are exported; NUM and DEN stay internal per-bar columns.
		desc.exportValue(new ValueDescriptor(Values.SCK, get("LBL_TBSTF"), Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.METHOD));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declarePath(Values.SCK, Inputs.PATH);
		desc.declarePath(Values.SCD, Inputs.PATH2);
		desc.declareIndicator(Values.SCK, Inputs.IND);
		desc.declareIndicator(Values.SCD, Inputs.IND2);
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		// SCK and SCD are the keys the runtime descriptor sets as range keys.
		desc.setRangeKeys(Values.SCK, Values.SCD);
		setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onLoad(Defaults defaults)
	{	
		// With the defaults 7 + 3 + 12 = 22, this equals the last early-return threshold in
		// calculate, where SCD and the signals begin.
		setMinBars(getSettings().getInteger(Inputs.PERIOD) + getSettings().getInteger(Inputs.PERIOD2) + getSettings().getInteger(Inputs.PERIOD3));
	}
	
	@Override
	protected void precalculate(DataContext ctx)
	{
		// Clears the levels so a fresh pass does not inherit the last signal levels of an earlier
		// pass.
		lastSellLevel = Double.NEGATIVE_INFINITY;
		lastBuyLevel = Double.MAX_VALUE;
	}
	
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger(Inputs.PERIOD);
		// Bars before the first PERIOD indices get no values at all, not even NUM or DEN.
		if (index < period) return;
		int period1 = getSettings().getInteger(Inputs.PERIOD2);
		int period2 = getSettings().getInteger(Inputs.PERIOD3);
		Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
		Enums.MAMethod method = getSettings().getMAMethod(Inputs.METHOD, Enums.MAMethod.SMA);
		DataSeries series = ctx.getDataSeries();
		double sc = 0;
		double priceNow = series.getDouble(index, input, 0);
		double hi = series.highest(index, period, Enums.BarInput.HIGH);
		double lo = series.lowest(index, period, Enums.BarInput.LOW);
		// num is the distance of the input price above the lowest low, and pDenum is the high-low
		// range; both are stored so they can be averaged later.
		double num = priceNow - lo;
		double pDenum = hi - lo;
		
		series.setDouble(index, Values.NUM, num);
		series.setDouble(index, Values.DEN, pDenum);
		
		// The SMAs need PERIOD2 stored NUM/DEN values, so SCK waits a further PERIOD2 bars.
		if (index < period + period1) return;
		double numSma = series.sma(index, period1, Values.NUM);
		double denSma = series.sma(index, period1, Values.DEN);
		
		// Example: price 105, low 100, high 110 gives 5/10 = 50 when PERIOD2 is 1; with numSma 4
		// and denSma 10 it gives 40. Only the current range is tested, so a flat current range
		// leaves sc at 0 even when denSma is positive.
		if (pDenum > 0)
			sc = period1 <= 1 ? (num / pDenum) * 100.0 : (numSma / denSma) * 100.0;
		series.setDouble(index, Values.SCK, sc);

		if (index < period + period1 + period2) return;
		// SCD uses the selected MA method over the last PERIOD3 SCK values.
		Double ma = series.ma(method, index, period2, Values.SCK);
		series.setDouble(index, Values.SCD, ma);

		GuideInfo guide = getSettings().getGuide(Inputs.UPPER);
		double upper = guide.getValue();
		guide = getSettings().getGuide(Inputs.LOWER);
		double lower = guide.getValue();
		
		// A sell needs SCK to cross below SCD on this bar, to sit above the top guide, and to
		// exceed the SCK of the previous sell. Example: after a sell at 80, a cross at 75 is
		// suppressed, while one at 85 fires and becomes the new level.
		boolean sell = crossedBelow(series, index, Values.SCK, Values.SCD) && sc > upper && sc > lastSellLevel;
		// A buy is the mirror case: a cross above SCD, below the bottom guide, and under the level
		// of the previous buy.
		boolean buy = crossedAbove(series, index, Values.SCK, Values.SCD) && sc < lower && sc < lastBuyLevel;
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);
		
		if (sell)
		{
			// A sell re-arms buys, so the next buy needs only the guide and crossover conditions;
			// the buy branch does the same for sells.
			lastBuyLevel = Double.MAX_VALUE;
			lastSellLevel = sc;
			Coordinate c = new Coordinate(series.getStartTime(index), sc);
			MarkerInfo marker = getSettings().getMarker(Inputs.DOWN_MARKER);
			// The message shows the input price rounded to 2 places and SCK rounded to 3.
			String msg = get("SELL_PRICE_STSC", Util.round(priceNow, 2), Util.round(sc, 3));
			if (marker.isEnabled()) 
				addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			// The signal is raised even when the marker is disabled; the marker only controls the
			// figure.
			ctx.signal(index, Signals.SELL, msg, priceNow);
		}
		if (buy)
		{
			lastSellLevel = Double.NEGATIVE_INFINITY;
			lastBuyLevel = sc;
			Coordinate c = new Coordinate(series.getStartTime(index), sc);
			MarkerInfo marker = getSettings().getMarker(Inputs.UP_MARKER);
			String msg = get("BUY_PRICE_STSC", Util.round(priceNow, 2), Util.round(sc, 3));
			if (marker.isEnabled()) 
				addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, priceNow);
		}
		
		// Only bars that pass every early return are marked complete.
		series.setComplete(index);
	}
	
	/**
	 * SCK and SCD are the plotted lines, while NUM and DEN are per-bar intermediates used for
	 * smoothing.
	 */
	private enum Values
	{
	    SCK,
	    SCD,
	    NUM,
	    DEN
	}

	private enum Signals
	{
		SELL,
		BUY
	}

	/**
	 * Setting keys that link each descriptor in initialize to the lookups in onLoad and calculate.
	 */
	static private class Inputs
	{
		static final String PATH = "line";
		static final String PATH2 = "line2";
		static final String IND = "ind";
		static final String IND2 = "ind2";
		static final String PERIOD = "period";
		static final String PERIOD2 = "period2";
		static final String PERIOD3 = "period3";
		static final String UPPER = "topGuide";
		static final String GUIDE = "middleGuide";
		static final String LOWER =  "bottomGuide";
		static final String UPPER_FILL =  "topFill";
		static final String LOWER_FILL =  "bottomFill";
		static final String METHOD = "method";
		static final String INPUT = "input";
		static final String UP_MARKER = "upMarker";
		static final String DOWN_MARKER = "downMarker";
	}
}
