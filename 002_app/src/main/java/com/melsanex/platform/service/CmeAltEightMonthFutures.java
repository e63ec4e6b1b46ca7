/*
 * Describes a CME futures product with eight delivery months, G, J, K, M, N, Q, V and Z (indices
 * 1, 3, 4, 5, 6, 7, 9 and 11), and builds its contracts for a year. The constructor passes the
 * shared settings to FuturesDefinition with exchange CME and stores two offsets. getContracts
 * makes one FuturesContract per month in calendar order. Each contract has the same inherited
 * sizing fields, plus its own code and the date from SymbolUtil.makeDate.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CmeAltEightMonthFutures extends FuturesDefinition {

	/**
	 * There is no initial value here; the constructor sets both from its arguments before
	 * getContracts can read them.
	 */
	private int minOffset;
	private int maxOffset;

	CmeAltEightMonthFutures(String symbol, double minTick, double pointValue, String displayName, int minOffset, int maxOffset, FuturesCategory category) {
		super(symbol, "CME", minTick, pointValue, displayName, category);
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
	}

	@Override
	final List getContracts(int year) {
		// Year 2026 yields 26 with two-digit years or 6 otherwise, so the G contract of symbol XY
		// becomes XYG26 or XYG6.
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		// The list below starts at index 1 rather than 0 and ends at index 11.
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "G" + yearCode, this.exchange, SymbolUtil.makeDate(year, 1, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "J" + yearCode, this.exchange, SymbolUtil.makeDate(year, 3, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "K" + yearCode, this.exchange, SymbolUtil.makeDate(year, 4, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "M" + yearCode, this.exchange, SymbolUtil.makeDate(year, 5, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "N" + yearCode, this.exchange, SymbolUtil.makeDate(year, 6, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Q" + yearCode, this.exchange, SymbolUtil.makeDate(year, 7, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		// Index 8 is skipped, so the list moves straight from Q (index 7) to V (index 9).
		contracts.add(new FuturesContract(this.symbol, this.symbol + "V" + yearCode, this.exchange, SymbolUtil.makeDate(year, 9, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Z" + yearCode, this.exchange, SymbolUtil.makeDate(year, 11, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
