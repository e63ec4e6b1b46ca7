/*
 * Turns each bar's input into a +1/-1 direction value, smooths it with the chosen moving average,
 * and scales the result by 100/period to get the oscillator. Over the long period, the
 * oscillator's highest and lowest values set overbought and oversold bands. A sell or buy signal
 * fires when the oscillator is beyond a band or beyond a guide. initialize registers the settings
 * and the runtime wiring under the string keys defined at the bottom of the class, and calculate
 * reads those same keys back. Within calculate, R is stored before SZO and SZO before OB/OS,
 * because each later series is computed from the earlier one.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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

/** * Sentiment Zone Oscillator
 */
@StudyHeader(namespace = "com.melsanex", 
		id = "ID_SENT_ZONE_OSC", rb = "com.melsanex.platform.study.nls.strings2", 
		label = "LBL_STZOSC", 
		name = "NAME_SENTIMENT_ZONE_OSCILLATOR", 
		desc = "DESC_STZOSC", 
		helpLink = "http://www.studies.example/studies/sentiment_zone_oscillator.htm", 
		signals = true, overlay = false, studyOverlay = true)
public final class SentimentZoneOscillator extends Study
{
	/**
	 * R holds the raw per-bar direction (+1 or -1) that feeds the average; only SZO, OB and OS are
	 * declared as paths, so R is never drawn.
	 */
	enum Values { R, SZO, OB, OS }
	enum Signals { BUY, SELL }

	/**
	 * Builds the General tab (inputs, paths, indicators) and the Display tab (guides, shading,
	 * markers), then exports SZO and the two boolean signal values.
	 */
	@Override
	public final void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		setSettingsDescriptor(sd);

		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		SettingGroup grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor(INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor(METHOD, get("METHOD"), Enums.MAMethod.TEMA));
		grp.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 14, 1, 999, 1));
		grp.addRow(new IntegerDescriptor(PERIOD2, get("LONG_PERIOD"), 30, 1, 999, 1));
		// Entered as a percentage; calculate divides it by 100 before using it to place the bands
		// inside the high-low range.
		grp.addRow(new DoubleDescriptor(FACTOR, get("%FACTOR"), 95, 0, 100.01, 0.01));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATHS"));
		grp.addRow(new PathDescriptor(LINE, get("LBL_STZOSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
		// The overbought and oversold bands are drawn as small dots rather than a line, with
		// max-points support on and colour policy off.
		PathDescriptor pd = new PathDescriptor(LINE2, get("OVER_BOUGHT"), defaults.getBlue(), PointType.DOT, Size.SMALL, true, true, false);
		pd.setSupportsMaxPoints(true);
		pd.setSupportsColorPolicy(false);
		grp.addRow(pd);
		pd = new PathDescriptor(LINE3, get("OVER_SOLD"), defaults.getGreen(), PointType.DOT, Size.SMALL, true, true, false);
		pd.setSupportsMaxPoints(true);
		pd.setSupportsColorPolicy(false);
		grp.addRow(pd);
		tab.addGroup(grp);

		grp = new SettingGroup(get("INDICATORS"));
		grp.addRow(new IndicatorDescriptor(IND, get("LBL_STZOSC"), defaults.getLineColor(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor(IND2, get("OVER_BOUGHT"), defaults.getBlue(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor(IND3, get("OVER_SOLD"), defaults.getGreen(), null, false, true, true));
		tab.addGroup(grp);

		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		grp = new SettingGroup(get("GUIDES"));
		// The top and bottom guide values are also sell and buy thresholds in calculate, not only
		// drawing aids; with the defaults, SZO above 7 sells and below -7 buys.
		GuideDescriptor guide = new GuideDescriptor(TOP_GUIDE, get("TOP_GUIDE"), 7, 0, 99, 1, true);
		guide.setLineColor(defaults.getRed());
		grp.addRow(guide);
		guide = new GuideDescriptor(MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
		guide.setDash(new float[] {3f, 3f});
		grp.addRow(guide);
		guide = new GuideDescriptor(BOTTOM_GUIDE, get("BOTTOM_GUIDE"), -7, -99, 0, 1, true);
		guide.setLineColor(defaults.getGreen());
		grp.addRow(guide);
		tab.addGroup(grp);

		grp = new SettingGroup(get("SHADING"));
		// Fills the area between the oscillator line and the middle guide: above it with the top
		// colour, below it with the bottom colour.
		grp.addRow(new ShadeDescriptor(TOP_FILL, get("TOP_FILL"), MIDDLE_GUIDE, LINE, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor(BOTTOM_FILL, get("BOTTOM_FILL"), MIDDLE_GUIDE, LINE, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(grp);
		
		grp = new SettingGroup(get("MARKERS"));
		grp.addRow(new MarkerDescriptor(UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor(DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(grp);

		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings(INPUT, METHOD, PERIOD, PERIOD2);
		desc.exportValue(new ValueDescriptor(Values.SZO, get("LBL_STZOSC"), INPUT, METHOD, PERIOD, PERIOD2));
		desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.SZO, LINE);
		desc.declarePath(Values.OB, LINE2);
		desc.declarePath(Values.OS, LINE3);
		desc.declareIndicator(Values.SZO, IND);
		desc.declareIndicator(Values.OB, IND2);
		desc.declareIndicator(Values.OS, IND3);
		// The range keys let the vertical scale cover the oscillator and both bands.
		desc.setRangeKeys(Values.SZO, Values.OB, Values.OS);
		setRuntimeDescriptor(desc);
	}

	@Override
	public final void onLoad(Defaults defaults)
	{
		// This is period + period2 (44 with the defaults 14 and 30), which is less than the index
		// calculate waits for before computing bands.
		int minBars = getSettings().getInteger(PERIOD) + getSettings().getInteger(PERIOD2);
		setMinBars(minBars);
	}

	@Override
	protected final void calculate(int index, DataContext ctx)
	{
		int p = getSettings().getInteger(PERIOD);
		int p2 = getSettings().getInteger(PERIOD2);
		// Index 0 has no previous bar to compare against, so nothing is stored for it.
		if (index <= 0) return;

		Object in = getSettings().getInput(INPUT, Enums.BarInput.CLOSE);
		Enums.MAMethod method = getSettings().getMAMethod(METHOD);
		double factor = getSettings().getDouble(FACTOR) / 100;

		DataSeries s = ctx.getDataSeries();
		double price = s.getDouble(index, in, 0);
		// Ties count as down: a close of 10 after a close of 10 gives -1, and only a strictly
		// higher value gives +1.
		double d = price > s.getDouble(index - 1, in, 0) ? 1 : -1;
		s.setDouble(index, Values.R, d);
		// No average is attempted before index 3*p + 1, which is 43 with p = 14; R is still stored
		// on earlier bars so that the window is filled.
		if (index < 3*p + 1) return;
		
		Double ma = s.ma(method, index, p, Values.R);
		// A null average leaves SZO unset for this bar, and the bar is not marked complete.
		if (ma == null) return;
		
		// For example, an average of 0.07 with p = 14 gives 100 * 0.07 / 14 = 0.5.
		double szo = 100 * ma / p;
		s.setDouble(index, Values.SZO, szo);
		// The bands need p2 SZO values, so they start at index 3*p + p2 + 1, which is 73 with the
		// defaults.
		if (index < 3*p + p2 + 1) return;
		
		double hi = s.highest(index, p2, Values.SZO);
		double lo = s.lowest(index, p2, Values.SZO);
		double range = hi - lo;
		// With hi = 10, lo = -10 and factor 0.95, the range is 20, so OB = -10 + 19 = 9 and OS =
		// 10 - 19 = -9. A factor above 0.5 places OB above OS.
		double ob = lo + (range * factor);
		double os = hi - (range * factor);
		s.setDouble(index, Values.OB, ob);
		s.setDouble(index, Values.OS, os);

		GuideInfo topGuide = getSettings().getGuide(TOP_GUIDE);
		double tgv = topGuide.getValue();
		GuideInfo bottomGuide = getSettings().getGuide(BOTTOM_GUIDE);
		double bgv = bottomGuide.getValue();

		// Sell and buy are tested independently, so each signal fires from either its band or its
		// guide.
		boolean sell = szo > ob || szo > tgv;
		boolean buy = szo < os || szo < bgv;
		s.setBoolean(index, Signals.BUY, buy);
		s.setBoolean(index, Signals.SELL, sell);
		
		if (sell) {
			Coordinate c = new Coordinate(s.getStartTime(index), szo);
			MarkerInfo markerInfo = getSettings().getMarker(DOWN_MARKER);
			// The message is taken from a resource key filled with the price, SZO and band value,
			// each rounded to 2 decimals; the same text is used for the marker tooltip and the
			// signal.
			String msg = get("SELL_PRICE_SZO_OB", Util.round(price, 2), Util.round(szo, 2), Util.round(ob, 2));
			// A disabled marker only suppresses the drawing; the signal below is still raised.
			if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msg));
			ctx.signal(index, Signals.SELL, msg, price);
		}
		if (buy) {
			Coordinate c = new Coordinate(s.getStartTime(index), szo);
			MarkerInfo markerInfo = getSettings().getMarker(UP_MARKER);
			String msg = get("BUY_PRICE_SZO_OS", Util.round(price, 2), Util.round(szo, 2), Util.round(os, 2));
			if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msg));
			ctx.signal(index, Signals.BUY, msg, price);
		}
		
		// Only bars that reach this line are marked complete; every early return above leaves the
		// bar incomplete.
		s.setComplete(index);
	}

	// Inputs
	private static final String INPUT = "input";
	/**
	 * These keys link the descriptors in initialize to the lookups in calculate, so renaming one
	 * side alone breaks that lookup.
	 */
	private static final String METHOD = "method";
	private static final String PERIOD = "period";
	private static final String PERIOD2 = "period2";
	private static final String FACTOR = "Factor";
	// Paths
	private static final String LINE = "line";
	/**
	 * LINE is reused as the shade target, so the fills follow the oscillator path.
	 */
	private static final String LINE2 = "line2";
	private static final String LINE3 = "line3";
	// Indicators
	private static final String IND = "ind";
	private static final String IND2 = "ind2";
	private static final String IND3 = "Ind3";
	// Guides
	private static final String TOP_GUIDE = "topGuide";
	private static final String MIDDLE_GUIDE = "middleGuide";
	private static final String BOTTOM_GUIDE = "bottomGuide";
	private static final String TOP_FILL = "topFill";
	private static final String BOTTOM_FILL = "bottomFill";
	// Markers
	public static final String UP_MARKER = "upMarker";
	/**
	 * The markers are looked up by these keys when a signal fires.
	 */
	public static final String DOWN_MARKER = "downMarker";
}
