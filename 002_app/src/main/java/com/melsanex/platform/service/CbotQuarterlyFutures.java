/*
 * Describes a CBOT quarterly product and lists its H, M, U and Z contracts (month indices 2, 5, 8
 * and 11) for a year.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CbotQuarterlyFutures extends FuturesDefinition {

	/**
	 * Unlike the other CBOT definitions, this one takes no offsets, and every date uses the fixed
	 * pair 3, 3.
	 */
	CbotQuarterlyFutures(String symbol, double minTick, double pointValue, String displayName, FuturesCategory category) {
		super(symbol, "CBOT", minTick, pointValue, displayName, category);
	}

	@Override
	final List getContracts(int year) {
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		// Each contract below is built through a shorter FuturesContract constructor that takes
		// minTick, lotSize, tickValue and category, leaving out pointValue, priceScale and
		// exchangeCode.
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, 3, 3), this.displayName, this.minTick, this.lotSize, this.tickValue, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "M" + yearCode, this.exchange, SymbolUtil.makeDate(year, 5, 3, 3), this.displayName, this.minTick, this.lotSize, this.tickValue, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, 3, 3), this.displayName, this.minTick, this.lotSize, this.tickValue, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Z" + yearCode, this.exchange, SymbolUtil.makeDate(year, 11, 3, 3), this.displayName, this.minTick, this.lotSize, this.tickValue, this.category));
		return contracts;
	}
}
