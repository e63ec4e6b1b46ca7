/*
 * Computes a trailing stop line from the average bar-to-bar penetration of lows or highs, and
 * raises buy and sell signals against it on a price chart. initialize builds the settings tabs and
 * declares the exported values, paths, indicators and the two signals; onLoad sets the warm-up
 * from the periods; calculate then runs per bar. For each bar it stores a moving average.
 * Depending on whether the input closes above or below that average, it places a long stop under
 * the prior low or a short stop over the prior high, clamped to the highest or lowest stop of a
 * short window. The stop and the chosen position decide the signals, which are drawn as labels and
 * sent through the data context.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Font;

/** 
 * Safe Zone Stops - Alexander Elder
 * 
 * Provides a plot for long and short stop price levels, as well as optional buy/sell
 * reversal entry signals. See description in the Studies section of help.
 */
@StudyHeader(
		namespace="com.melsanex", 
		id="ID_ESSS", 
		rb="com.melsanex.platform.study.nls.strings2", 
		label="LBL_ESSS", 
		name="NAME_ELDERS_SAFEZONE_STOPS", 
		desc="DESC_ESSS", 
		menu="MENU_ALEXANDER_ELDER", 
		helpLink="http://www.studies.example/studies/elders_safezone_stops.htm",
		signals=true,
		overlay=true,
		studyOverlay=true)
public class ElderSafeZoneStops extends Study 
{
	/**
	 * The first entry is the default position, and calculate matches the selected string literally
	 * against "Long" and "Short", so renaming an entry here would leave calculate with neither
	 * side selected.
	 */
	static private String[] positionChoices = { "Long", "Short" };
	static private String factorKey = "Fac";
	static private String showEntriesKey = "Entry";
	static private String longPathKey = "Path1";
	static private String shortPathKey = "Path2";
	
	/**
	 * SAFEZ holds the stop level and MA the moving average; both serve as series keys, range keys
	 * and drawn paths.
	 */
	enum Values { SAFEZ, MA } 
	enum Signals { BUY, SELL }
	
	@Override
	public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		var grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input2", get("POSITION"), positionChoices, positionChoices[0]));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
		// Defaults are a 63-bar average, a 22-bar penetration window, a 3-bar stop clamp and a
		// 5-bar look back for entry trends; the factor is bounded to 2.0 through 4.1.
		grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 63, 1, 9999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 22, 1, 9999, 1));
		grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 3, 1, 9999, 1));
		grp.addRow(new IntegerDescriptor("period4", get("LOOK_BACK"), 5, 1, 99, 1));
		grp.addRow(new DoubleDescriptor(factorKey, get("FACTOR"), 2.5, 2.0, 4.1, 0.1));
		grp.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
		grp.addRow(new BooleanDescriptor(showEntriesKey, get("SHOW_ENTRIES"), false));
		tab.addGroup(grp);
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		grp = new SettingGroup(get("PATHS"));
		grp.addRow(new PathDescriptor(longPathKey, get("SZ_LONG"), defaults.getBlue(), 1.0f, null, true, false, true));
		grp.addRow(new PathDescriptor(shortPathKey, get("SZ_SHORT"), defaults.getPurple(), 1.0f, null, true, false, true));
		grp.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
		tab.addGroup(grp);
		
		grp = new SettingGroup(get("INDICATORS"));
		grp.addRow(new IndicatorDescriptor("ind", get("IND1"), defaults.getLineColor(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor("ind2", get("IND2"), defaults.getRed(), null, false, true, true));
		tab.addGroup(grp);
		
		var desc = new RuntimeDescriptor();
		desc.setLabelSettings("input2","input", "method", "period", "period2", "period3", "period4", factorKey, showEntriesKey);

		desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "input2","input", "method", "period", "period2", "period3", "period4", factorKey, showEntriesKey));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		// SAFEZ is tied to the "line" key, which no path descriptor above uses; calculate copies
		// Path1 or Path2 into it on each bar, depending on the position.
		desc.declarePath(Values.SAFEZ, "line");
		desc.declarePath(Values.MA, "line2");
		desc.declareIndicator(Values.SAFEZ, "ind");
		desc.declareIndicator(Values.MA, "ind2");
		desc.setRangeKeys(Values.SAFEZ, Values.MA);
		setRuntimeDescriptor(desc);
	}
	
	@Override
	public void onLoad(Defaults defaults) {
		int maPeriod = getSettings().getInteger("period");
		int maPeriod2 = getSettings().getInteger("period2");
		int maPeriod3 = getSettings().getInteger("period3");
		int maPeriod4 = getSettings().getInteger("period4");
		// Warm-up covers the average, then the penetration window, then the longer of the clamp
		// and look-back windows: with defaults 63 + 22 + max(3, 5) = 90 bars.
		setMinBars(maPeriod + maPeriod2 + Math.max(maPeriod3, maPeriod4));
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		int maPeriod = getSettings().getInteger("period");
		// Until the average has a full window, nothing is stored for the bar.
		if (index < maPeriod) return;
		
		String position = (String) getSettings().getInput("input2", positionChoices[0]);
		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		int maPeriod2 = getSettings().getInteger("period2");
		int maPeriod3 = getSettings().getInteger("period3");
		int maPeriod4 = getSettings().getInteger("period4");
		Enums.MAMethod method = getSettings().getMAMethod("method");
		double fac = getSettings().getDouble(factorKey);
		FontInfo font = getSettings().getFont("font");
		Font f = font.getFont();
		boolean showEntries = getSettings().getBoolean(showEntriesKey);
		
		PathInfo pathLongSafeZone = getSettings().getPath(longPathKey);
		PathInfo pathShortSafeZone = getSettings().getPath(shortPathKey);
		
		DataSeries series = ctx.getDataSeries();
		Double ma = series.ma(method, index, maPeriod, input);
		series.setDouble(index, Values.MA, ma);
		// The penetration loop reaches back period2 + 2 bars, so stops start only at period +
		// period2 (85 with defaults). The MA is still recorded for earlier bars so that the
		// look-back checks below can read it.
		if (index < maPeriod + maPeriod2) return;
		
		double close = series.getDouble(index, input, 0.0);
		double prevClose = series.getDouble(index-1, input, 0.0);
		
		// When the close equals the average neither flag is set, so no stop is written and
		// lastStop stays 0, which suppresses all signals for that bar.
		boolean closeAboveEMA = close > ma;
		boolean closeBelowEMA = close < ma;
		boolean showLong = "Long".equals(position);
		boolean showShort = "Short".equals(position);
		
		if (showLong) {
			getSettings().setPath("line", pathLongSafeZone);
		}
		if (showShort) {
			getSettings().setPath("line", pathShortSafeZone);
		}
		double priorBar = 0;
		double priorBarDn = 0;
		double bar;
		double sum = 0;
		double sumUp = 0;
		double lastStop = 0;
		int depth = 0;
		int depthUp = 0;


		// Walks from index - period2 - 1 up to index (24 bars with period2 22), summing each drop
		// in low and each rise in high against the prior bar, each with its own count. After the
		// loop, priorBarDn and priorBar hold the low and high of the bar before index, which the
		// stop formulas use.
		for( int i = index - (1 + maPeriod2); i <= index; i++)
		{
			bar = series.getHigh(i);
			priorBar = series.getHigh(i-1);
			double barDn = series.getLow(i);
			priorBarDn = series.getLow(i-1);
			
			if (priorBarDn > barDn)
			{
				depth++;
				sum += priorBarDn - barDn;
			}
	
			if (bar > priorBar)
			{
				depthUp++;
				sumUp += bar - priorBar;
			}
		}
		
		if (closeAboveEMA && depth != 0)
		{
			// Long stop is the prior low minus factor times average downward penetration; e.g.
			// prior low 100 and sum 12 over 8 bars with factor 2.5 give 100 - 3.75 = 96.25. It is
			// then replaced by the highest SAFEZ over period3 bars, this one included, so the stop
			// cannot drop within that window.
			series.setDouble(index, Values.SAFEZ, priorBarDn - (fac * (sum/depth)));
			double max = series.highest(index, maPeriod3, Values.SAFEZ);
			lastStop = max;
			if (max != 0)
				series.setDouble(index, Values.SAFEZ, max);
		}
		
		if (closeBelowEMA && depthUp != 0)
		{
			// Mirror of the long case: prior high plus factor times average upward penetration,
			// then the lowest SAFEZ of the window, so the short stop cannot rise within it.
			series.setDouble(index, Values.SAFEZ, priorBar + (fac * (sumUp/depthUp)));
			double min = series.lowest(index, maPeriod3, Values.SAFEZ);
			lastStop = min;
			if (min != 0)
				series.setDouble(index, Values.SAFEZ, min);
		}
		
		series.getHigh(index);
		series.getLow(index);
		
		// True only if every bar of the look back made a lower low below the MA
		boolean lowsFalling = false;
		// With look back 5, this checks index-4 through index, each against its previous bar, and
		// also requires the previous low to be under its own MA value; the first failing bar ends
		// the loop with false.
		for (int i = -(maPeriod4 - 1); i <= 0; i++)
		{
			double low = series.getLow(index + i);
			double priorLow = series.getLow(index + i - 1);
			double maValue = series.getDouble(index + i, Values.MA, 0.0);
			double priorMaValue = series.getDouble(index + i - 1, Values.MA, 0.0);
			lowsFalling = low < priorLow && low < maValue && priorLow < priorMaValue;
			if (!lowsFalling) break;
		}
		
		// True only if every bar of the look back made a higher high above the MA
		boolean highsRising = false;
		for (int i = -(maPeriod4 - 1); i <= 0; i++)
		{
			double high = series.getHigh(index + i);
			double priorHigh = series.getHigh(index + i - 1);
			double maValue = series.getDouble(index + i, Values.MA, 0.0);
			double priorMaValue = series.getDouble(index + i - 1, Values.MA, 0.0);
			highsRising = high > priorHigh && high > maValue && priorHigh > priorMaValue;
			if (!highsRising) break;
		}
		
		boolean buy = false;
		boolean sell = false;
		String buyTextKey = "", buyPriceKey = "";
		String sellTextKey = "", sellPriceKey = "";
		// Signals need a stop computed on this bar. At most one block can run, because position is
		// a single choice and each block also requires the close on the matching side of the
		// average.
		if (lastStop != 0) {
			if (showLong && closeAboveEMA) {
				// Exit from a long happens when the input crosses from above lastStop to below it;
				// a new buy entry needs rising highs and the entries option.
				sell = prevClose > lastStop && close < lastStop;
				buy = highsRising && showEntries;

				buyTextKey = "BUY";
				buyPriceKey = "BUY_PRICE_SAFEZONE";
				sellTextKey = "EXIT_SELL";
				sellPriceKey = "EXIT_SELL_PRICE_SAFEZONE";
			}
			if (showShort && closeBelowEMA) {
				// Short entry needs falling lows and the entries option; exit from a short happens
				// when the input crosses from below lastStop to above it.
				sell = lowsFalling && showEntries;
				buy = prevClose < lastStop && close > lastStop;

				sellTextKey = "SELL_SHORT";
				sellPriceKey = "SELL_SHORT_PRICE_SAFEZONE";
				buyTextKey = "EXIT_BUY";
				buyPriceKey = "EXIT_BUY_PRICE_SAFEZONE";
			}
		}
		// Both flags are written for every bar that reaches this point, false included.
		series.setBoolean(index, Signals.BUY, buy);
		series.setBoolean(index, Signals.SELL, sell);
		if (sell) {
			// The label sits at the start time of the next bar at the close price; the signal
			// message gets the close rounded to 2 places and the stop rounded to 3.
			Coordinate coord = new Coordinate(series.getStartTime(index + 1), close);
			Label label = new Label(get(sellTextKey), f, ctx.getDefaults().getTextColor(),
					ctx.getDefaults().getRed());
			label.setLocation(coord);
			addFigure(label);
			ctx.signal(index, Signals.SELL, get(sellPriceKey, Util.round(close, 2), Util.round(lastStop, 3)), close);
		}
		if (buy) {
			Coordinate coord = new Coordinate(series.getStartTime(index + 1), close);
			Label label = new Label(get(buyTextKey), f, ctx.getDefaults().getTextColor(),
					ctx.getDefaults().getGreen());
			label.setLocation(coord);
			addFigure(label);
			ctx.signal(index, Signals.BUY, get(buyPriceKey, Util.round(close, 2), Util.round(lastStop, 3)), close);
		}
		
		// Only bars that reach this point are marked complete; the early returns above leave a bar
		// unmarked.
		series.setComplete(index);
	}
}
