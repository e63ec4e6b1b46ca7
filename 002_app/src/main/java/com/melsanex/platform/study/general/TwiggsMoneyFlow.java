/*
 * Computes Twiggs Money Flow for each bar. calculate turns the bar's range, extended to the
 * previous close, into a volume-weighted accumulation/distribution value and stores it in the AD
 * slot. It then divides a moving average of AD by a moving average of volume to get TMF. A sell
 * signal fires when TMF is above the top guide and turning down, and a buy signal when it is below
 * the bottom guide and turning up. The two last-value fields, reset by precalculate, stop repeat
 * signals unless TMF reaches further than at the previous signal in the same direction.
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

/**
 * The "Twiggs Money Flow" Indicator.
 * <p/>
 * The Twiggs Money Flow uses the following equations:
 * <br>
 * A/D =  ((Close - LowestValue) - (HighestValue - Close)) / (HighestValue - LowestValue) * Volume  <br>
 * TMF = SmoothingType(SmoothingPeriod, A/D) / SmoothingType(SmoothingPeriod, Volume)
 * <p/>
 * HighestValue and LowestValue are the high and low of the bar extended to the previous close (True Range).
 * </p>
 */
@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_TMF",
		rb = "com.melsanex.platform.study.nls.strings2",
		label = "LBL_TMF",
		name = "NAME_TWIGGS_MONEY_FLOW",
		desc = "DESC_TMF", 
		menu = "MENU_OSCILLATORS", 
		overlay = false, 
		signals = true, 
		requiresVolume = true,
		studyOverlay = true, 
		helpLink = "http://www.platform.example/studies/twiggs_money_flow.htm")
public class TwiggsMoneyFlow extends Study
{
	/**
	 * TMF at the most recent sell; a new sell needs a higher value. It starts at negative infinity
	 * so the first sell is never blocked, and a buy resets it.
	 */
	private double lastSellValue = Double.NEGATIVE_INFINITY;
	/**
	 * TMF at the most recent buy; a new buy needs a lower value. It starts at Double.MAX_VALUE so
	 * any finite first value passes, and a sell resets it.
	 */
	private double lastBuyValue = Double.MAX_VALUE;

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 21, 1, 500, 1));
		tab.addGroup(inputs);
		
		SettingGroup path = new SettingGroup(get("PATH_INDICATOR"));
		path.addRow(new PathDescriptor("line", get("LBL_TMF"), defaults.getLineColor(), 1f, null, true, false, false));
		path.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
		tab.addGroup(path);				

		SettingGroup markers = new SettingGroup(get("MARKERS"));
		tab.addGroup(markers);
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);

		SettingGroup guides = new SettingGroup(get("GUIDES"));
		// The top guide's value is read in calculate as the sell threshold, and the bottom guide's
		// value as the buy threshold.
		GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.20, 0.0, 3.001, 0.001, true);
		guide.setLineColor(defaults.getRed());
		guides.addRow(guide);
		guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -3.001, 3.001, 0.001, true);
		guide.setDash(new float[] {3, 3});
		guides.addRow(guide);
		guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.20, -3.001, 0.0, 0.001, true);
		guide.setLineColor(defaults.getGreen());
		guides.addRow(guide);
		tab.addGroup(guides);

		SettingGroup shading = new SettingGroup(get("SHADING"));
		// Both fills shade between the middle guide and the TMF line, one above it and one below.
		shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(shading);
		

		// Define study description object
		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("method", "period");
		desc.exportValue(new ValueDescriptor(Values.TMF, get("TMF"), "method", "period"));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.TMF, "line");
		desc.declareIndicator(Values.TMF, "ind");
		// Range keys cover TMF only, so the internal AD series does not affect scaling.
		desc.setRangeKeys(Values.TMF);
		setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onLoad(Defaults defaults)
	{
		int period = getSettings().getInteger("period");
		// TMF is first written at index period+1, so with period 21 the first value is at bar 22.
		setMinBars(period+1);
	}
	
	@Override
	protected void precalculate(DataContext ctx)
	{
		// Clears the signal limits so a fresh pass does not inherit extremes from an earlier one.
		lastSellValue = Double.NEGATIVE_INFINITY;
		lastBuyValue = Double.MAX_VALUE;
	}
	
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// Bar 0 has no previous close to extend the true range.
		if (index <= 0) return;
		Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
		int period = getSettings().getInteger("period");

		DataSeries series = ctx.getDataSeries();
		double vol = series.getVolume(index);
		
		double close = series.getClose(index);
		
		double high = series.getHigh(index);
		double low = series.getLow(index);
		double trPrevClose = series.getClose(index -1);

		// For example, with previous close 10, high 12, low 11 and close 11.5, the true range is
		// 10 to 12. The factor is (1.5 - 0.5) / 2 = 0.5, which gives 500 at volume 1000.
		double trueHigh = Math.max(high, trPrevClose);
		double trueLow = Math.min(low, trPrevClose);
		
		double value;
		// A zero true range would divide by zero, so a flat bar counts as no buying or selling
		// pressure.
		if (trueHigh == trueLow)
		    value = 0.0;
		else
			value = ((close - trueLow - (trueHigh - close)) / (trueHigh - trueLow)) * vol;

	    // AD is stored from bar 1 onward so the moving average below can read it.
	    series.setDouble(index, Values.AD, value);
	    
	    if (index < period + 1) return;
	    Double adMA = series.ma(method, index, period, Values.AD);
	    Double vma = series.ma(method, index, period, Enums.BarInput.VOLUME);
		// If either average is missing or volume averages zero, the bar gets no TMF and is not
		// marked complete.
		if (adMA == null || vma == null) return;
		if (vma.doubleValue() == 0) return;
		
		// For example, an AD average of 300 over a volume average of 1000 gives 0.3.
		value = adMA / vma;
		series.setDouble(index, Values.TMF, value);
		
		GuideInfo guideTop = getSettings().getGuide("topGuide");
		double threshTop = guideTop.getValue();
		
		GuideInfo guideBottom = getSettings().getGuide("bottomGuide");
		double threshBottom = guideBottom.getValue();

		// Determine if we should fire signals
		double prevValue = series.getDouble(index-1, Values.TMF, 0);
		// prevValue falls back to 0 when the previous bar has no TMF. With a top guide of 0.20,
		// prev 0.35, value 0.30 and last sell 0.28, all three tests hold and a sell fires.
		boolean sell = value > threshTop && prevValue > value && value > lastSellValue;
		// Mirror of the sell test: below the bottom guide, rising from the previous bar, and lower
		// than the last buy.
		boolean buy = value < threshBottom && prevValue < value && value < lastBuyValue;

		// Both flags are written even when false, so a recalculated bar never keeps a stale
		// signal.
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);

		if (sell)
		{
			// A sell clears the buy limit, so the next buy is judged only against the guide and
			// the previous bar.
			lastBuyValue = Double.MAX_VALUE;
			lastSellValue = value;

			Coordinate c = new Coordinate(series.getStartTime(index), value);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			// The message carries the close rounded to 2 decimals and TMF rounded to 3.
			String msg = get("SELL_CLOSE_TWIGGS_MONEY_FLOW", Util.round(close,2), Util.round(value,3));
			// The marker is drawn only when enabled, but the signal below is raised regardless.
			if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, close);
		}
		if (buy)
		{
			// A buy likewise clears the sell limit.
			lastSellValue = Double.NEGATIVE_INFINITY;
			lastBuyValue = value;

			Coordinate c = new Coordinate(series.getStartTime(index), value);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_CLOSE_TWIGGS_MONEY_FLOW", Util.round(close,2), Util.round(value,3));
			if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, close);
		}
		series.setComplete(index);
	}
	
	/**
	 * AD is an internal series and is not exported in initialize; TMF is the exported value.
	 */
	enum Values { TMF, AD }
	public enum Signals { SELL, BUY }
}
