/*
 * Describes a CBOT futures product with six delivery months, F, H, K, N, U and X (indices 0, 2, 4,
 * 6, 8 and 10), and lists its contracts for a year. FuturesDefinition carries the shared settings.
 * getContracts turns a year into one FuturesContract per month, in calendar order, using the two
 * stored offsets for every expiry date.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CbotSixMonthFutures extends FuturesDefinition {

	/**
	 * Given to SymbolUtil.makeDate for each month; the constructor replaces these initial values
	 * with its arguments.
	 */
	private int minOffset = 2;
	private int maxOffset = 6;

	CbotSixMonthFutures(String symbol, double minTick, double pointValue, String displayName, int minOffset, int maxOffset, FuturesCategory category) {
		super(symbol, "CBOT", minTick, pointValue, displayName, category);
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
	}

	@Override
	final List getContracts(int year) {
		// The setting is read on every call, so changing it affects only contracts built
		// afterwards; 2027 gives 27 or 7.
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "F" + yearCode, this.exchange, SymbolUtil.makeDate(year, 0, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "K" + yearCode, this.exchange, SymbolUtil.makeDate(year, 4, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "N" + yearCode, this.exchange, SymbolUtil.makeDate(year, 6, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		// The last month is index 10, code X, and nothing follows it.
		contracts.add(new FuturesContract(this.symbol, this.symbol + "X" + yearCode, this.exchange, SymbolUtil.makeDate(year, 10, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
