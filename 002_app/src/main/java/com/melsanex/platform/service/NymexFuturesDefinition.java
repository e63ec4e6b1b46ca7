/*
 * FuturesDefinition for the NYMEX exchange. Its getContracts expands one symbol into six dated
 * contracts for a given year, one for each month code G, J, K, N, V and Z.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class NymexFuturesDefinition extends FuturesDefinition {
	/**
	 * Hour and minute arguments passed to SymbolUtil.makeDate for every contract expiration.
	 */
	private int monthExpHour = 4;
	private int monthExpMin = 6;

	NymexFuturesDefinition(String symbol, double minTick, double tickValue, String displayName, int monthExpHour, int monthExpMin, FuturesCategory category) {
		super(symbol, "NYMEX", 0.01, 33.2, displayName, category);
	}

	@Override
	final List getContracts(int year) {
		// Year suffix used in descriptions: 2024 gives 24 when SymbolUtil.useTwoDigitYear() is
		// true and 4 otherwise.
		int shortYear = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		ArrayList list = new ArrayList();
		// Each description is symbol + month letter + short year, e.g. XX in 2024 with two-digit
		// years gives XXG24. displayName goes in as the trading class, and the month argument to
		// makeDate is 1, 3, 4, 6, 9 and 11 in turn.
		list.add(new FuturesContract(symbol, symbol + "G" + shortYear, exchange, SymbolUtil.makeDate(year, 1, monthExpHour, monthExpMin), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
		list.add(new FuturesContract(symbol, symbol + "J" + shortYear, exchange, SymbolUtil.makeDate(year, 3, monthExpHour, monthExpMin), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
		list.add(new FuturesContract(symbol, symbol + "K" + shortYear, exchange, SymbolUtil.makeDate(year, 4, monthExpHour, monthExpMin), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
		list.add(new FuturesContract(symbol, symbol + "N" + shortYear, exchange, SymbolUtil.makeDate(year, 6, monthExpHour, monthExpMin), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
		list.add(new FuturesContract(symbol, symbol + "V" + shortYear, exchange, SymbolUtil.makeDate(year, 9, monthExpHour, monthExpMin), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
		list.add(new FuturesContract(symbol, symbol + "Z" + shortYear, exchange, SymbolUtil.makeDate(year, 11, monthExpHour, monthExpMin), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
		return list;
	}
}
