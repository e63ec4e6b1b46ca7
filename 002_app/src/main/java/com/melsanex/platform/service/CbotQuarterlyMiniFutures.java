/*
 * Describes a CBOT quarterly mini product and builds its H, M, U and Z contracts for a year. It
 * uses month indices 2, 5, 8 and 11 and the fixed offsets 3 and 6 for every date.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CbotQuarterlyMiniFutures extends FuturesDefinition {

	CbotQuarterlyMiniFutures(String symbol, double minTick, double pointValue, String displayName, FuturesCategory category) {
		super(symbol, "CBOT", minTick, pointValue, displayName, category);
	}

	/**
	 * Sets pointValue to 1.0 after FuturesDefinition has stored the given pointValue, so contracts
	 * from an instance made this way carry a point value of 1.0.
	 */
	CbotQuarterlyMiniFutures(String symbol, double minTick, double tickValue, double pointValue, String displayName, FuturesCategory category) {
		super(symbol, "CBOT", minTick, pointValue, displayName, category);
		this.pointValue = 1.0;
	}

	@Override
	final List getContracts(int year) {
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		// The full FuturesContract constructor is used below, so pointValue, priceScale and
		// exchangeCode from the definition reach each contract.
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, 3, 6), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "M" + yearCode, this.exchange, SymbolUtil.makeDate(year, 5, 3, 6), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, 3, 6), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Z" + yearCode, this.exchange, SymbolUtil.makeDate(year, 11, 3, 6), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
