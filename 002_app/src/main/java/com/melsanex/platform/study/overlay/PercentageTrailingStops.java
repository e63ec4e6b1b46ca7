/*
 * Tracks, from a user-chosen entry bar onward, the running highest high (long) or lowest low
 * (short), plus a stop placed a fixed percentage below or above it. Both values are written into
 * the data series as HH_LL and STOP. initialize builds the settings and runtime descriptor, onLoad
 * sizes the minimum bar count from the entry index, and calculate runs once per bar. Each bar
 * reads the previous bar's HH_LL and STOP, so results depend on bars being computed in increasing
 * order from the entry bar, which seeds the bar just before it. Crossing the stop raises a SELL
 * signal (long) or a BUY signal (short) and places a label.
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
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

import java.awt.Font;

/**
 * This study records the highest high (long) or lowest low (short) of a trade
 * from a given entry bar onward. Each new extreme replaces the previous one and
 * a trailing stop is placed the given percentage away from it. A signal is
 * raised when the price crosses the trailing stop.
 */

@StudyHeader(
		namespace="com.melsanex", 
		id="ID_PCTTS", 
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_PCTTS", 
		name="NAME_PERCENTAGE_TRAILING_STOPS", 
		desc="DESC_PCTTS", 
		helpLink="http://docs.example/studies/percentage_trailing_stops.htm",
		signals=true,
		overlay=true,
		studyOverlay=true
)

public class PercentageTrailingStops extends Study {
    // Constants
	private static String[] positionOptions = {"Long", "Short"};
	/**
	 * Setting keys that calculate reads back; onLoad also uses entryIndexKey to size the minimum
	 * bar count.
	 */
	private static String entryIndexKey = "Index";
	private static String showIndexKey = "Show";
	private static String percentKey = "Pct";
    // Paths
    private static String stopLongPathKey = "Path1";
    /**
     * The four path keys hold the long and short styles; calculate copies two of them onto the
     * "line" and "line2" keys that STOP and HH_LL are drawn with.
     */
    private static String highestPathKey = "Path2";
    private static String stopShortPathKey = "Path3";
    private static String lowestPathKey = "Path4";
	
	/**
	 * SELL can only be raised in long mode and BUY only in short mode, each when the price crosses
	 * the stop.
	 */
	enum Signals {
		SELL, BUY
	};
	
	/**
	 * STOP and HH_LL are per-bar doubles that carry the trailing state from bar to bar; INDX
	 * stores each bar's own index as an exported integer.
	 */
	enum Values {
		STOP, HH_LL, INDX
	}

	@Override
	public void initialize(Defaults defaults) {
		// Inputs
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input2", get("POSITION"), positionOptions, positionOptions[0]));
		// The entry index defaults to bar 100 and ranges from 1 to 9999; the lower bound keeps bar
		// entryIndex-1, which the entry bar seeds, at zero or above.
		inputs.addRow(new IntegerDescriptor(entryIndexKey, get("ENTRY_INDEX"), 100, 1, 9999, 1));
		inputs.addRow(new BooleanDescriptor(showIndexKey, get("SHOW_INDEX"), false));
		// The percent is entered as a whole percentage from 0 to 999.1 and divided by 100 in
		// calculate.
		inputs.addRow(new DoubleDescriptor(percentKey, get("PERCENT"), 6.0, 0.0, 999.1, 0.1));
		inputs.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
		tab.addGroup(inputs);

		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		SettingGroup paths = new SettingGroup(get("PATHS"));
		PathDescriptor stopLongPath = new PathDescriptor(
				stopLongPathKey, get("STOP_LONG"), 
				defaults.getBlue(), Enums.PointType.DOT, 
				Enums.Size.SMALL, true, true, false);
		stopLongPath.setSupportsMaxPoints(true);
		stopLongPath.setSupportsColorPolicy(false);
		paths.addRow(stopLongPath);
		PathDescriptor highestPath = new PathDescriptor(
				highestPathKey, get("HIGHEST"), 
				defaults.getGreen(), Enums.PointType.DOT, 
				Enums.Size.SMALL, true, true, false);
		highestPath.setSupportsMaxPoints(true);
		highestPath.setSupportsColorPolicy(false);
		paths.addRow(highestPath);
		PathDescriptor stopShortPath = new PathDescriptor(
				stopShortPathKey, get("STOP_SHORT"), 
				defaults.getPurple(), Enums.PointType.DOT, 
				Enums.Size.SMALL, true, true, false);
		stopShortPath.setSupportsMaxPoints(true);
		stopShortPath.setSupportsColorPolicy(false);
		paths.addRow(stopShortPath);
		PathDescriptor lowestPath = new PathDescriptor(
				lowestPathKey, get("LOWEST"), 
				defaults.getRed(), Enums.PointType.DOT, 
				Enums.Size.SMALL, true, true, false);
		lowestPath.setSupportsMaxPoints(true);
		lowestPath.setSupportsColorPolicy(false);
		paths.addRow(lowestPath);
		tab.addGroup(paths);

		SettingGroup indicators = new SettingGroup(get("INDICATORS"));
		indicators.addRow(new IndicatorDescriptor("ind", get("LBL_PCTTS"), defaults.getLineColor(), null, false, true, true));
		indicators.addRow(new IndicatorDescriptor("ind2", get("HH_LL"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(indicators);

		RuntimeDescriptor desc = new RuntimeDescriptor();
		// Position, entry index and percent appear in the study's label.
		desc.setLabelSettings("input2", entryIndexKey, percentKey);
		desc.exportValue(new ValueDescriptor(Values.INDX, Enums.ValueType.INTEGER, get("INDEX"), null));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		// "line" and "line2" are not among the display paths built above; calculate assigns them
		// from the long or short path on each bar.
		desc.declarePath(Values.STOP, "line");
		desc.declarePath(Values.HH_LL, "line2");
		desc.declareIndicator(Values.STOP, "ind");
		desc.declareIndicator(Values.HH_LL, "ind2");
		desc.setRangeKeys(Values.STOP, Values.HH_LL);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// This requires at least entryIndex + 1 bars, so the entry bar's close can be read.
		setMinBars(getSettings().getInteger(entryIndexKey) + 1);
	}

	@Override
	public void onBarUpdate(DataContext ctx) {
		calculateValues(ctx);
	}

	@Override
	protected void calculate(int i, DataContext ctx) {
		// Bar 0 is skipped because every later step reads bar i-1.
		if (i <= 0) return;
		boolean showIndex = getSettings().getBoolean(showIndexKey);
		int entryIndx = getSettings().getInteger(entryIndexKey);
		// Bars before entry still run when index labels are shown, so those bars can get their
		// index labels.
		if (i < entryIndx && !showIndex) return;
		Defaults defaults = ctx.getDefaults();

		// Get settings for inputs and set Variables
		String position = getSettings().getInput("input2", positionOptions[0]).toString();
		double percentBDbl = getSettings().getDouble(percentKey);
		
		// Get settings for font
		FontInfo fontInfo = getSettings().getFont("font");
		Font font = fontInfo.getFont();

		// Set Paths
		PathInfo stopLongPath = getSettings().getPath(stopLongPathKey);
		PathInfo highestPath = getSettings().getPath(highestPathKey);
		PathInfo stopShortPath = getSettings().getPath(stopShortPathKey);
		PathInfo lowestPath = getSettings().getPath(lowestPathKey);

		// Only the two position options are offered, so exactly one of these is true, and one pair
		// of paths and one branch below applies.
		Boolean isLong = "Long".equals(position);
		Boolean isShort = "Short".equals(position);

		// Set paths for drawing
		if(isLong) {
			getSettings().setPath("line", stopLongPath);
			getSettings().setPath("line2", highestPath);
		}
		if(isShort) {
			getSettings().setPath("line", stopShortPath);
			getSettings().setPath("line2", lowestPath);
		}

		DataSeries series = ctx.getDataSeries();
		series.setInt(i, Values.INDX, i);
		double pctDiff = 0.0;
		// Reads the entry bar's close, defaulting to 0.0 if unset, and rounds it to two places. It
		// serves as the starting extreme and as the fallback when previous values are missing.
		Double entryPrice  = series.getDouble(entryIndx, Enums.BarInput.CLOSE, 0.0);
		entryPrice = Util.round(entryPrice, 2);

		double bLow = series.getDouble(i, Enums.BarInput.LOW, 0.0);
		double bHigh = series.getDouble(i, Enums.BarInput.HIGH, 0.0);

		// convert the percent setting to a fraction
		pctDiff = percentBDbl / 100;

		// On the entry bar seed the previous bar's HH_LL and STOP values
		if (i == entryIndx) {
			// Bar i-1 is written so the reads of the previous bar below find the seed. Example
			// long: a bHigh of 50 at 6% gives 50 - 50*0.06 = 47 as the seed stop, and the seed
			// extreme is the entry price.
			if(isLong) {
				series.setDouble(i-1, Values.HH_LL, entryPrice);
				series.setDouble(i-1, Values.STOP, (bHigh - (bHigh * pctDiff)));
			}
			// Example short: a bLow of 40 at 6% gives 40 + 40*0.06 = 42.4 as the seed stop.
			if(isShort) {
				series.setDouble(i-1, Values.HH_LL, entryPrice);
				series.setDouble(i-1, Values.STOP, (bLow + (bLow* pctDiff)));
			}
		}

		// Reads the previous bar's extreme and stop, falling back to the entry price when that bar
		// holds none; the long and short copies read the same values.
		double lastHHLL = series.getDouble(i - 1, Values.HH_LL, entryPrice);
		double lastMIN_MAX = series.getDouble(i - 1, Values.HH_LL, entryPrice);
		double lastStopLos = series.getDouble(i - 1, Values.STOP, entryPrice);
		double lastShortStopLos = series.getDouble(i - 1, Values.STOP, entryPrice);
		double stopLoss = 0;
		// These defaults keep the inactive side silent. A long stop of zero is not crossed
		// downward by prices above zero, and no finite high exceeds Double.MAX_VALUE, so only the
		// chosen side can signal.
		double shortStopLoss = Double.MAX_VALUE;
		double curHHLL = 0;

		if (isLong && i >= entryIndx) {
			stopLoss = lastStopLos;
			// Only a new high resets the stop from that high; otherwise the extreme and the stop
			// carry over unchanged. Example: with a previous high of 50 and a stop of 47, a bar
			// high of 52 gives a stop of 52 - 3.12 = 48.88.
			if (bHigh > lastHHLL) {
				stopLoss = (bHigh - (bHigh * pctDiff));
				curHHLL = bHigh;
			} else {
				curHHLL = lastHHLL;
			}
			
			series.setDouble(i, Values.HH_LL, curHHLL);
			series.setDouble(i, Values.STOP, stopLoss);
		}

		if (isShort && i >= entryIndx) {
			shortStopLoss = lastShortStopLos;
			// Mirror of the long case, where only a new low moves the stop. Example: with a
			// previous low of 40, a bar low of 38 gives 38 + 2.28 = 40.28.
			if (bLow < lastMIN_MAX) {
				shortStopLoss = (bLow + (bLow* pctDiff));
				curHHLL = bLow;
			} else {
				curHHLL = lastMIN_MAX;
			}
			series.setDouble(i, Values.HH_LL, curHHLL);
			series.setDouble(i, Values.STOP, shortStopLoss);
		}
		// The bar is marked complete before the signal checks, which only read bar data and do not
		// change STOP or HH_LL.
		series.setComplete(i);

		// Entry Positions and marking
		boolean sell = false;
		boolean buy = false;

		// Despite their names, these hold the previous bar's low and high, not closes.
		double lastSLClose = series.getDouble(i - 1, Enums.BarInput.LOW, 0.0);
		double lastBHClose = series.getDouble(i - 1, Enums.BarInput.HIGH, 0.0);
		// A cross needs the previous bar's low above the stop and this bar's low below it.
		// Example: a previous low of 48, a stop of 47 and a low of 46.5 give a sell. Before the
		// entry bar both flags stay false.
		sell = i >= entryIndx && (lastSLClose > stopLoss && bLow < stopLoss);
		buy = i >= entryIndx && (lastBHClose < shortStopLoss && bHigh > shortStopLoss);

		series.setBoolean(i, Signals.BUY, buy);
		series.setBoolean(i, Signals.SELL, sell);

		Coordinate c;
		Label l;
		String lbl;

		if (sell) {
			// Labels are placed at the start time of the next bar.
			c = new Coordinate(series.getStartTime(i + 1), bLow);
			lbl = get("STOP_LOSS_SELL");
			l = new Label(lbl, font, defaults.getTextColor(), defaults.getRed());
			l.setLocation(c);
			addFigure(l);

			String msg = get("STOP_LOSS_SELL_TO_EXIT_LOW_STOP", Util.round(bLow,2), Util.round(stopLoss,3));
			ctx.signal(i, Signals.SELL, msg, bLow);
		}

		if (buy) {
			c = new Coordinate(series.getStartTime(i + 1), bHigh);
			lbl = get("STOP_LOSS_BUY");
			l = new Label(lbl, font, defaults.getTextColor(), defaults.getGreen());
			l.setLocation(c);
			addFigure(l);

			String msg = get("STOP_LOSS_BUY_TO_COVER_HIGH_STOP", Util.round(bHigh,2), Util.round(shortStopLoss,3));
			ctx.signal(i, Signals.BUY, msg, bHigh);
		}

		// entry price text
		if (i == entryIndx) {
			// Shown once, on the entry bar, at the rounded entry price.
			lbl = get("ENTRY_PRICE~") + entryPrice.toString();
			c = new Coordinate(series.getStartTime(i + 1), entryPrice);
			l = new Label(lbl, font, defaults.getTextColor(), defaults.getGreen());
			l.setLocation(c);
			addFigure(l);
		}
		
		// bar index label
		if (showIndex) {
			// Only bars for which isMultipleOfFive(i, 5) returns true get an index label, placed
			// at the bar's high.
			if (IndicatorMath.isMultipleOfFive(i, 5)) {
				lbl = ((Integer)i).toString();
				c = new Coordinate(series.getStartTime(i + 1), bHigh);
				l = new Label(lbl, font, defaults.getTextColor(), defaults.getBlue());
				l.setLocation(c);
				addFigure(l);
			}
		}
	}
}
