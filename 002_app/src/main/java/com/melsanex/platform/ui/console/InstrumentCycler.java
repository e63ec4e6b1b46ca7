package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;

import app.license.SettingsManager;

import java.util.List;

/**
 * Cycles through symbols and watch lists round robin; each list has its own index.
 */
public final class InstrumentCycler {
	private List instrumentSymbols;
	private List watchLists;

	public InstrumentCycler(List instSymbols, List watchLists) {
		// The lists are kept by reference, so later changes by the caller change the cycle.
		this.instrumentSymbols = instSymbols;
		this.watchLists = watchLists;
		SettingsManager.checkLicense();
		SettingsManager.checkExpiration();
	}

	/**
	 * Synchronized so the index read and increment happen as one step across threads.
	 */
	public final synchronized WatchList nextWatchList() {
		if (CommonUtils.isEmpty(watchLists)) return null;
		// Wraps to the start; this also covers a list that has shrunk since the last call. With
		// size 3, calls return items 0, 1, 2, 0.
		if (watchListIndex >= watchLists.size()) watchListIndex = 0;
		return (WatchList) watchLists.get(watchListIndex++);
	}

	public final synchronized MWInstrument nextInstrument() {
		if (CommonUtils.isEmpty(instrumentSymbols)) return null;
		if (instrumentIndex >= instrumentSymbols.size()) instrumentIndex = 0;
		String symbol = (String) instrumentSymbols.get(instrumentIndex++);
		MWInstrument inst = MWInstrument.get(symbol);
		// Skips symbols that do not resolve, wrapping to the start and trying each symbol at most
		// once, so null is returned only when none resolve. With [A, B, C] and C not resolving,
		// starting at B returns B.
		int tried = 1;
		while (inst == null && tried++ < instrumentSymbols.size()) {
			if (instrumentIndex >= instrumentSymbols.size()) instrumentIndex = 0;
			symbol = (String) instrumentSymbols.get(instrumentIndex++);
			inst = MWInstrument.get(symbol);
			// Only symbols skipped inside this loop are logged.
			if (inst == null) CommonUtils.logger.severe("DockableChartFactory::getNextInstrument() instrument not found: " + symbol);
		}
		return inst;
	}

	private int instrumentIndex = 0;
	private int watchListIndex = 0;
}
