/*
 * Loads price history for an instrument and builds it from its dependencies when the instrument is
 * custom. For a non-custom instrument, a registered command runs while holding a lock on an
 * interned string made from the instrument id, plus a bar-size key when depth is available, so
 * overlapping requests for the same key run one after another. For a custom instrument, one task
 * per dependency fills a shared map keyed by instrument id. The results are then aligned on the
 * first dependency's timestamps and combined by sum or product (index), difference (spread) or
 * quotient (ratio), then inverted, scaled and rounded. Bar results from getData also refresh the
 * instrument's Ticker.
 */
package com.melsanex.platform.databean;

import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.CandleBar;
import app.chart.BarDataManager;
import app.chart.ChartEventListener;
import app.command.CommandRegistry;
import task.TaskGroup;

import com.melsanex.common.ColumnKeys;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TickType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class InstrumentHome {
	/**
	 * Passes the instrument as its own base instrument.
	 */
	public static SortedSet getData(MWInstrument instrument, BarSize barSize, int minBars, int maxBars, long startDate, long endDate, long minStartTime, boolean rth, BarDataManager dm) {
		return getData(instrument, instrument, barSize, minBars, maxBars, startDate, endDate, minStartTime, rth, dm);
	}

	/**
	 * Returns a sorted set of PricePoints, or null when the command fails or a custom instrument
	 * has no dependencies; barSize is treated as minutes when the matching tolerance is computed
	 * below.
	 */
	public static SortedSet getClosingData(MWInstrument instrument, int barSize, long endDate, boolean rth, BarDataManager dm) {
		if (instrument.getType() != InstrumentType.CUSTOM) {
			try {
				Command cmd = CommandRegistry.create("GET_CLOSING_PRICES");
				cmd.put(ParamKeys.BASE_INSTRUMENT, instrument);
				cmd.put(ParamKeys.INSTRUMENT, instrument);
				cmd.put(ParamKeys.BAR_SIZE, barSize);
				cmd.put(ParamKeys.END_DATE, endDate);
				// A start of Long.MIN_VALUE together with ALL_AVAILABLE_DATA asks for the whole
				// history up to endDate.
				cmd.put(ParamKeys.START_DATE, Long.MIN_VALUE);
				cmd.put(ParamKeys.ALL_AVAILABLE_DATA, true);
				cmd.put(ParamKeys.RTH, rth);
				cmd.put(ParamKeys.DATA_MANAGER, dm);

				// The key is interned so that equal strings share one monitor; without intern each
				// call would lock its own new String and never wait. For id 42 the key is
				// "DATA_SYNC:42:" followed by the bar-size key.
				String key = "DATA_SYNC:" + instrument.getId() + ":" + ComponentFactory.toBarSizeKey(barSize, instrument);
				if (!ServiceHome.isDepthAvailable(instrument))
					key = "DATA_SYNC:" + instrument.getId(); // Because this key is the same for a given instrument, any subsequent calls will be synchronized behind the one we're about to make
				key = key.intern();
				// The wait for the lock is measured, and only waits over 50 ms are logged.
				long start = System.currentTimeMillis();
				synchronized (key) {
					long elapsed = System.currentTimeMillis() - start;
					if (elapsed > 50)
						com.melsanex.common.CommonUtils.AppLogger.info("InstrumentHome::getClosingData() " + instrument.getSymbolDisplay() + ":" + barSize + " waited: " + elapsed + "ms");
					return (SortedSet)cmd.execute();
				}
			}
			catch (Exception e) {
				// Any failure, including one thrown by the command, is logged and turned into
				// null.
				com.melsanex.common.CommonUtils.AppLogger.warning("InstrumentHome::getClosingData() " + e.getMessage());
				return null;
			}
		}

		// Custom instrument: load the data of each dependency in parallel and combine it
		java.util.List<MWInstrument$Dependency> deps = instrument.getDependencies();
		// No dependencies gives null, while missing dependency data later gives an empty set.
		if (CommonUtils.isEmpty(deps)) return null;

		// Each dependency's task stores its points here under that dependency's instrument id; the
		// int ids passed to get are autoboxed, so they match the Integer keys.
		Map<Integer, List> dataMap = new HashMap<Integer, List>();
		TaskGroup group = new TaskGroup(BarDataManager.getCalendar(), "Custom Price Point Group: "+instrument.toString());
		for(MWInstrument$Dependency dep : deps) {
			group.addTask(new ClosingDataTask(dep, barSize, endDate, rth, dm, dataMap));
		}
		// Waits at most 3600000 ms, one hour, for the tasks.
		group.join(3600000);

		SortedSet vals = new TreeSet();
		// Tolerance for matching times: a barSize of 5 gives 5 * 60 * 1000 = 300000 ms. The long
		// multiply happens before the int cast.
		int maxDiff = (int)(barSize * 60L * 1000L);

		// INDEX keeps a point of the first dependency only when every other dependency has a point
		// within maxDiff of its time.
		if (instrument.getCustomType() == CustomInstrumentType.INDEX) {
			MWInstrument$Dependency dep1 = deps.get(0);
			List dep1Pts = dataMap.get(dep1.instr.getId());
			Iterator it = dep1Pts.iterator();
			while (it.hasNext()) {
				PricePoint pt = (PricePoint)it.next();

				// Each dependency's adjust is applied to its price before combining.
				float value = dep1.adjust(pt.getPrice());
				boolean missingData = false;
				for (int i = 1, n = deps.size(); i < n; i++) {
					MWInstrument$Dependency dep2 = deps.get(i);
					List dep2Pts = dataMap.get(Integer.valueOf(dep2.instr.getId()));
					int index = ComponentFactory.findIndexNear(dep2Pts, pt.getTime(), maxDiff);
					if (index < 0 || index >= dep2Pts.size()) {
						missingData = true;
						break;
					}
					PricePoint dep2Pt = (PricePoint)dep2Pts.get(index);
					// With SUM, adjusted prices 10 and 4.5 give 14.5; an operation other than SUM
					// or MULTIPLY leaves the first dependency's adjusted price unchanged.
					if (instrument.getCustomOperation() == CustomOperation.SUM)
						value += dep2.adjust(dep2Pt.getPrice());
					else if (instrument.getCustomOperation() == CustomOperation.MULTIPLY)
						value *= dep2.adjust(dep2Pt.getPrice());
				}
				if (missingData) continue;
				// Inversion comes before the multiplier: 14.5 becomes about 0.069, which is then
				// scaled.
				if (instrument.isCustomInverted()) value = 1 / value;
				// A multiplier of 1 or 0 leaves the value as it is.
				if (instrument.getCustomMultiplier() != 1.0 && instrument.getCustomMultiplier() != 0) value = (float)(value * instrument.getCustomMultiplier());

				value = instrument.round(value);
				PricePoint point = new PricePoint(pt.getTime(), value);
				vals.add(point);
			}
			return vals;
		}

		// Spread and ratio use only the first two dependencies, so they need at least two.
		MWInstrument$Dependency dep1 = deps.get(0);
		MWInstrument$Dependency dep2 = deps.get(1);

		List dep1Pts = dataMap.get(dep1.instr.getId());
		List dep2Pts = dataMap.get(dep2.instr.getId());
		// If either side has no data, an empty set is returned rather than null.
		if (CommonUtils.isEmpty(dep1Pts) || CommonUtils.isEmpty(dep2Pts)) return vals;

		Iterator it = dep1Pts.iterator();
		while (it.hasNext()) {
			PricePoint pt1 = (PricePoint)it.next();
			int index = ComponentFactory.findIndexNear(dep2Pts, pt1.getTime(), maxDiff);
			// Points of the first dependency with no near match in the second are dropped.
			if (index < 0 || index >= dep2Pts.size()) continue;
			PricePoint pt2 = (PricePoint)dep2Pts.get(index);
			float value;
			// SPREAD subtracts and any other type divides: adjusted prices 50 and 25 give 25 or 2.
			if (instrument.getCustomType() == CustomInstrumentType.SPREAD) {
				value = dep1.adjust(pt1.getPrice()) - dep2.adjust(pt2.getPrice());
			}
			else {
				value = dep1.adjust(pt1.getPrice()) / dep2.adjust(pt2.getPrice());
			}
			if (instrument.isCustomInverted()) value = 1 / value;
			if (instrument.getCustomMultiplier() != 1.0 && instrument.getCustomMultiplier() != 0) value = (float)(value * instrument.getCustomMultiplier());
			value = instrument.round(value);
			PricePoint point = new PricePoint(pt1.getTime(), value);
			vals.add(point);
		}
		return vals;
	}

	// instrument is the one whose data is loaded; baseInstr is passed along with the request
	// and, for custom instruments, defaults to the first dependency
	public static SortedSet getData(MWInstrument baseInstr, MWInstrument instrument, BarSize barSize, int minBars, int maxBars, long startDate, long endDate, long minStartTime, boolean rth, final BarDataManager dataManager) {
		// A null instrument gives null.
		if (instrument == null) return null;
		// For an inverted range, the code logs and dumps the stack, then moves start to one day
		// before end. If that is in the future, start becomes one day before now. It is then
		// snapped to that day's start through getStartOfDay.
		if (startDate != 0 && endDate != 0 && startDate > endDate) {
			com.melsanex.common.CommonUtils.AppLogger.warning("InstrumentHome::getData() start > end symbol: " + instrument.getSymbol() + " barSize: " + barSize + " start: " + CommonUtils.formatDate(startDate) + " end: " + CommonUtils.formatDate(endDate) + " rth: " + rth);
			CommonUtils.dumpStack();
			startDate = endDate - CommonUtils.MILLIS_PER_DAY;
			if (startDate > ServiceHome.getCurrentTime()) startDate = ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_DAY;
			startDate = instrument.getStartOfDay(startDate, rth);
		}
		SortedSet vals;
		if (instrument.getType() != InstrumentType.CUSTOM) {
			try {
				Command cmd = CommandRegistry.create("GET_MARKET_DATA");
				cmd.put(ParamKeys.BASE_INSTRUMENT, baseInstr);
				cmd.put(ParamKeys.INSTRUMENT, instrument);
				// A zero limit, date or minStartTime counts as unset and is left out of the
				// command.
				if (minBars != 0) cmd.put(ParamKeys.MIN_BARS, minBars);
				if (maxBars != 0) cmd.put(ParamKeys.MAX_BARS, maxBars);
				if (startDate != 0) cmd.put(ColumnKeys.START_DATE, startDate);
				if (endDate != 0) cmd.put(ColumnKeys.END_DATE, endDate);
				// The command receives the bar size in minutes.
				cmd.put(ParamKeys.BAR_SIZE, barSize.getIntervalMinutes());
				cmd.put(ParamKeys.RTH, rth);
				if (minStartTime != 0L) cmd.put(ParamKeys.MIN_START_TIME, minStartTime);
				cmd.put(ParamKeys.DATA_MANAGER, dataManager);

				// execCmd serialises the request and turns MWException into null; the ticker is
				// refreshed from whatever came back.
				vals = execCmd(cmd, dataManager);
				updateTickerInfo(vals, instrument, rth);
				return vals;
			}
			catch (Exception e) {
				// Any other exception is printed and gives null.
				e.printStackTrace();
				return null;
			}
		}

		// Custom instrument: load the bars of each dependency in parallel and combine them
		java.util.List<MWInstrument$Dependency> deps = instrument.getDependencies();
		if (CommonUtils.isEmpty(deps)) return null;

		// Without a base instrument, the first dependency serves as the base for every task.
		if (baseInstr == null) baseInstr = deps.get(0).instr;

		Map<Integer, List> dataMap = new HashMap<Integer, List>();
		TaskGroup group = new TaskGroup(BarDataManager.getCalendar(), "Custom Data Group: "+instrument.toString());
		for(MWInstrument$Dependency dep : deps) {
			// Every task gets the same range and limits, and writes its bars into dataMap.
			group.addTask(new DataTask(baseInstr, dep, barSize, minBars, maxBars, startDate, endDate, minStartTime, rth, dataManager, dataMap));
		}
		group.join(3600000);

		vals = new TreeSet();

		if (instrument.getCustomType() == CustomInstrumentType.INDEX) {
			MWInstrument$Dependency dep1 = deps.get(0);
			List dep1Bars = dataMap.get(dep1.instr.getId());
			Iterator it = dep1Bars.iterator();
			while (it.hasNext()) {
				Bar bar = (Bar)it.next();
				float high = dep1.adjust(bar.getHigh());
				float primary = dep1.adjust(bar.getBaseValue());
				float open = dep1.adjust(bar.getOpen());
				float low = dep1.adjust(bar.getLow());
				// Volume is summed over all dependencies, whatever the operation.
				long volume = bar.getVolume();
				boolean missingData = false;
				for (int i = 1, n = deps.size(); i < n; i++) {
					MWInstrument$Dependency dep2 = deps.get(i);
					List dep2Bars = dataMap.get(Integer.valueOf(dep2.instr.getId()));
					// Other dependencies are matched with the bar at or before this time, unlike
					// the near match used for closing prices.
					int index = ComponentFactory.findIndexAtOrBefore(dep2Bars, bar.getTime());
					if (index < 0 || index >= dep2Bars.size()) {
						missingData = true; // Missing a bar.
						break;
					}
					Bar dep2Bar = (Bar)dep2Bars.get(index);
					// SUM and MULTIPLY are separate checks; any other operation leaves the first
					// dependency's adjusted values.
					if (instrument.getCustomOperation() == CustomOperation.SUM) {
						high += dep2.adjust(dep2Bar.getHigh());
						primary += dep2.adjust(dep2Bar.getBaseValue());
						open += dep2.adjust(dep2Bar.getOpen());
						low += dep2.adjust(dep2Bar.getLow());
					}
					if (instrument.getCustomOperation() == CustomOperation.MULTIPLY) {
						high *= dep2.adjust(dep2Bar.getHigh());
						primary *= dep2.adjust(dep2Bar.getBaseValue());
						open *= dep2.adjust(dep2Bar.getOpen());
						low *= dep2.adjust(dep2Bar.getLow());
					}
					volume += dep2Bar.getVolume();
				}
				if (missingData) continue;
				if (instrument.isCustomInverted()) {
					high = 1 / high;
					primary = 1 / primary;
					open = 1 / open;
					low = 1 / low;
				}
				if (instrument.getCustomMultiplier() != 1.0 && instrument.getCustomMultiplier() != 0) {
					high = (float)(high * instrument.getCustomMultiplier());
					primary = (float)(primary * instrument.getCustomMultiplier());
					open = (float)(open * instrument.getCustomMultiplier());
					low = (float)(low * instrument.getCustomMultiplier());
				}
				high = instrument.round(high);
				primary = instrument.round(primary);
				open = instrument.round(open);
				low = instrument.round(low);
				// Inversion reverses the order of positive values (2 and 4 become 0.5 and 0.25),
				// and max and min then decide which of the four combined values goes into the
				// primary and open fields.
				BaseBar bb = new BaseBar(barSize, bar.getTime(), low);
				bb.setHigh(high);
				bb.setPrimaryValue(CommonUtils.max(high, primary, open, low));
				bb.setOpen(CommonUtils.min(high, primary, open, low));
				bb.setLow(low);
				bb.setVolume(volume);
				vals.add(bb);
			}
			updateTickerInfo(vals, instrument, rth);
			return vals;
		}

		MWInstrument$Dependency dep1 = deps.get(0);
		MWInstrument$Dependency dep2 = deps.get(1);

		List dep1Bars = dataMap.get(dep1.instr.getId());
		List dep2Bars = dataMap.get(dep2.instr.getId());
		// Missing data on either side gives an empty set, which updateTickerInfo ignores.
		if (CommonUtils.isEmpty(dep1Bars) || CommonUtils.isEmpty(dep2Bars)) return vals;

		Iterator it = dep1Bars.iterator();
		while (it.hasNext()) {
			Bar bar1 = (Bar)it.next();
			int index = ComponentFactory.findIndexAtOrBefore(dep2Bars, bar1.getTime());
			// A bar of the first dependency with no bar at or before its time in the second is
			// skipped.
			if (index < 0 || index >= dep2Bars.size()) continue;
			Bar bar2 = (Bar)dep2Bars.get(index);
			// Types other than SPREAD and RATIO leave all four values at 0.
			float high = 0f, primary = 0f, open = 0f, low = 0f;
			if (instrument.getCustomType() == CustomInstrumentType.SPREAD) {
				high = spread(bar1.getHigh(), dep1, bar2.getHigh(), dep2);
				primary = spread(bar1.getBaseValue(), dep1, bar2.getBaseValue(), dep2);
				open = spread(bar1.getOpen(), dep1, bar2.getOpen(), dep2);
				low = spread(bar1.getLow(), dep1, bar2.getLow(), dep2);
			}
			else if (instrument.getCustomType() == CustomInstrumentType.RATIO) {
				high = ratio(bar1.getHigh(), dep1, bar2.getHigh(), dep2);
				primary = ratio(bar1.getBaseValue(), dep1, bar2.getBaseValue(), dep2);
				open = ratio(bar1.getOpen(), dep1, bar2.getOpen(), dep2);
				low = ratio(bar1.getLow(), dep1, bar2.getLow(), dep2);
			}
			if (instrument.isCustomInverted()) {
				high = 1 / high;
				primary = 1 / primary;
				open = 1 / open;
				low = 1 / low;
			}
			if (instrument.getCustomMultiplier() != 1.0 && instrument.getCustomMultiplier() != 0) {
				high = (float)(high * instrument.getCustomMultiplier());
				primary = (float)(primary * instrument.getCustomMultiplier());
				open = (float)(open * instrument.getCustomMultiplier());
				low = (float)(low * instrument.getCustomMultiplier());
			}
			high = instrument.round(high);
			primary = instrument.round(primary);
			open = instrument.round(open);
			low = instrument.round(low);
			BaseBar bb = new BaseBar(barSize, bar1.getTime(), low);
			bb.setHigh(high);
			bb.setPrimaryValue(CommonUtils.max(high, primary, open, low));
			bb.setOpen(CommonUtils.min(high, primary, open, low));
			bb.setLow(low);
			// The volume is the sum of the two matched bars.
			bb.setVolume(bar1.getVolume() + bar2.getVolume());
			vals.add(bb);
		}

		// The ticker is refreshed from the combined bars, not from the dependencies.
		updateTickerInfo(vals, instrument, rth);
		return vals;
	}

	/**
	 * Subtracts the adjusted second price from the adjusted first; 12 and 10 give 2.
	 */
	private static float spread(float primary1, MWInstrument$Dependency dep1, float primary2, MWInstrument$Dependency dep2) {
		return dep1.adjust(primary1) - dep2.adjust(primary2);
	}

	/**
	 * Float division, so a zero adjusted denominator yields Infinity or NaN instead of throwing.
	 */
	private static float ratio(float primary1, MWInstrument$Dependency dep1, float primary2, MWInstrument$Dependency dep2) {
		return dep1.adjust(primary1) / dep2.adjust(primary2);
	}

	/**
	 * The instrument and bar size are read back from the command, so the lock key matches the one
	 * getClosingData builds for the same instrument and bar size. Only MWException is handled
	 * here; other exceptions reach the caller.
	 */
	private static SortedSet execCmd(Command cmd, BarDataManager dataManager) {
		MWInstrument instrument = (MWInstrument)cmd.getValue(ParamKeys.INSTRUMENT);
		int barSize = cmd.get(ParamKeys.BAR_SIZE).intValue();
		int barSizeKey = ComponentFactory.toBarSizeKey(barSize, instrument);
		String key = "DATA_SYNC:" + instrument.getId() + ":" + barSizeKey;
		try {
			if (!ServiceHome.isDepthAvailable(instrument))
				key = "DATA_SYNC:" + instrument.getId(); // Because this key is the same for a given instrument, any subsequent calls will be synchronized behind the one we're about to make
			key = key.intern();
			long start = System.currentTimeMillis();
			synchronized (key) {
				long elapsed = System.currentTimeMillis() - start;
				if (elapsed > 50)
					com.melsanex.common.CommonUtils.AppLogger.info("InstrumentHome::execCmd() " + instrument.getSymbolDisplay() + ":" + barSize + " waited: " + elapsed + "ms");
				return (SortedSet)cmd.execute();
			}
		}
		catch (MWException e) {
			// Pacing and permission errors show fixed localized messages, and the other codes show
			// the exception's own message under a localized title.
			String msg = null;
			String title = null;
			if (e.isError(ErrorCodes.E_IB_PACING_VIOLATION)) {
				msg = Messages.getString("MSG_PACING_VIOLATION");
				title = Messages.getString("TITLE_PACING_VIOLATION");
			}
			else if (e.isError(ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION)) {
				msg = Messages.getString("MSG_PERMISSION_DENIED");
				title = Messages.getString("TITLE_PERMISSION_DENIED");
			}
			else if (e.isError(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED)) {
				msg = e.getMessage();
				title = Messages.getString("TITLE_NOT_SUPPORTED");
			}
			else if (e.isError(ErrorCodes.E_NO_DATA)) {
				msg = e.getMessage();
				title = Messages.getString("TITLE_NO_DATA");
			}
			else if (e.isError(ErrorCodes.E_FENLABEX_INVALID_SYMBOL)) {
				msg = e.getMessage();
				title = Messages.getString("TITLE_INVALID_SYMBOL");
			}
			else if (e.isError(ErrorCodes.E_SYMBOL_NOT_AUTHORIZED)) {
				msg = e.getMessage();
				title = Messages.getString("TITLE_SYMBOL_NOT_AUTHORIZED");
			}
			else {
				msg = e.getMessage();
				title = Messages.getString("TITLE_UNEXPECTED_ERROR");
			}
			// The error is shown only outside test mode and only when a data manager is present.
			// With no bar listeners it is printed instead.
			if (msg != null && !ServiceHome.isTestMode() && dataManager != null) {
				java.util.List<ChartEventListener> barListeners = dataManager.getBarListeners();
				if (CommonUtils.isEmpty(barListeners)) {
					e.printStackTrace();
					return null;
				}
				try {
					ChartEventListener cel;
					Iterator it = barListeners.iterator();
					while (it.hasNext()) {
						cel = (ChartEventListener)it.next();
						if (cel != null)
							cel.showError(title, msg);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Expects a set of Bars ordered by time. The last bar updates the live fields, and today's
	 * bars fill in any open, close, high or low that the ticker lacks.
	 */
	static void updateTickerInfo(SortedSet vals, MWInstrument instrument, boolean rth) {
		if (CommonUtils.isEmpty(vals)) return;
		Ticker ticker = Ticker.getTicker(instrument);
		Bar lastBar = (Bar)vals.last();
		// Bars older than the ticker's last timestamp leave its price and time alone.
		if (lastBar.getTime() >= ticker.getLastTimestamp()) {
			float val = lastBar.getLow();
			// getLow is used first, with getAskPrice as the fallback when that value is invalid.
			if (!instrument.isValueValid(val)) val = lastBar.getAskPrice();
			if (instrument.isValueValid(val)) {
				// Services with bar data update LAST_PRICE; otherwise only a CandleBar from a
				// service with historical bid/ask updates the ask and bid.
				if (ServiceHome.supportsBarData(instrument))
					ticker.update(TickType.LAST_PRICE, val);
				else if (ServiceHome.hasHistoricalBidAsk(instrument) && lastBar instanceof CandleBar) {
					CandleBar bar = (CandleBar)lastBar;
					ticker.update(TickType.ASK_PRICE, bar.getTypical());
					ticker.update(TickType.BID_PRICE, bar.getLowBid());
				}
				long t = lastBar.getEndTime();
				long ct = ServiceHome.getCurrentTime();
				// An end time at or past now is reported as the current time.
				if (lastBar.getEndTime() >= ServiceHome.getCurrentTime()) t = ct; // Don't report a timestamp past the current time
				ticker.update(TickType.LAST_TIMESTAMP, t);
			}
		}
		// A last bar that has not ended yet is unlocked.
		if (lastBar.getEndTime() > ServiceHome.getCurrentTime()) lastBar.setLocked(false);

		// Stocks and futures outside regular hours skip the daily fields.
		if ((instrument.isStock() || instrument.isFuture()) && !rth) return;
		boolean needOpen = !instrument.isValueValid(ticker.getOpen());
		boolean needClose = !instrument.isValueValid(ticker.getClose());
		boolean needHiLo = !instrument.isValueValid(ticker.getHigh()) || !instrument.isValueValid(ticker.getLow());
		if (!needOpen && !needClose && !needHiLo) return;

		// Start of today's regular session; if the last bar precedes it, there is no bar for
		// today.
		long start = instrument.getStartOfDay(ServiceHome.getCurrentTime(), true);
		float high = -Float.MAX_VALUE;
		float low = Float.MAX_VALUE;
		if (lastBar.getTime() < start) return;

		Iterator it = vals.iterator();
		Bar prev = null;
		while (it.hasNext()) {
			Bar b = (Bar)it.next();
			// The first bar at or after the start supplies the open and then clears needOpen; a 0
			// from getHigh falls back to an average.
			if (b.getTime() >= start) {
				if (needOpen) {
					float v = b.getHigh();
					if (v == 0) v = (b.getHighBid() + b.getMidpoint()) / 2;
					ticker.update(TickType.OPEN, v);
					needOpen = false;
				}
				// High and low come from the first valid source: base value and open, then getLow
				// alone, then averages of close/weighted and wap/offset.
				if (needHiLo && instrument.isValueValid(b.getBaseValue())) {
					if (b.getBaseValue() > high) high = b.getBaseValue();
					if (b.getOpen() < low) low = b.getOpen();
				}
				else if (needHiLo && instrument.isValueValid(b.getLow())) {
					if (b.getLow() > high) high = b.getLow();
					if (b.getLow() < low) low = b.getLow();
				}
				else if (needHiLo && instrument.isValueValid(b.getClose())) {
					float hi = (b.getClose() + b.getWeighted()) / 2;
					float lo = (b.getWap() + b.getOffsetValue()) / 2;
					if (hi > high) high = hi;
					if (lo < low) low = lo;
				}

				// The close comes from the last bar before the start of the day, if it is less than a week old
				if (needClose && prev != null && prev.getTime() < start && start - prev.getTime() < 1000 * 60 * 60 * 24 * 7) {
					float v = prev.getLow();
					if (v == 0)
						v = (prev.getTypical() + b.getLowBid()) / 2;
					// A close that works out to 0 is not reported.
					if (v != 0) ticker.update(TickType.CLOSE, v);
				}
			}
			prev = b;
		}
		// When no bar gave values, high is still -Float.MAX_VALUE and low Float.MAX_VALUE;
		// isValueValid decides whether they are stored.
		if (needHiLo) {
			if (instrument.isValueValid(high)) ticker.update(TickType.HIGH, high);
			if (instrument.isValueValid(low)) ticker.update(TickType.LOW, low);
		}
	}
}
