/*
 * Describes a CBOT futures product with eight delivery months, F, H, K, N, Q, U, V and Z (month
 * indices 0, 2, 4, 6, 7, 8, 9 and 11), and builds its contracts for a given year. The constructor
 * passes the shared settings to FuturesDefinition and stores two offsets of its own. getContracts
 * turns a year into one FuturesContract per month. Each contract carries the same inherited sizing
 * fields and differs only in its code and in the date SymbolUtil.makeDate returns.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CbotEightMonthFutures extends FuturesDefinition {

	/**
	 * Both offsets go unchanged to SymbolUtil.makeDate for every contract, and the constructor
	 * always replaces these initial values with its arguments.
	 */
	private int minOffset = 2;
	private int maxOffset = 6;

	CbotEightMonthFutures(String symbol, double minTick, double pointValue, String displayName, int minOffset, int maxOffset, FuturesCategory category) {
		super(symbol, "CBOT", minTick, pointValue, displayName, category);
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
	}

	@Override
	final List getContracts(int year) {
		// With two-digit years, 2024 gives 24 and the March contract of symbol XY is XYH24;
		// otherwise 2024 gives 4 and the code is XYH4. The setting is read again on each call.
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "F" + yearCode, this.exchange, SymbolUtil.makeDate(year, 0, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		// Months are passed as zero-based indices, so H is 2 and Z below is 11, and the list keeps
		// calendar order from F through Z.
		contracts.add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "K" + yearCode, this.exchange, SymbolUtil.makeDate(year, 4, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "N" + yearCode, this.exchange, SymbolUtil.makeDate(year, 6, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Q" + yearCode, this.exchange, SymbolUtil.makeDate(year, 7, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "V" + yearCode, this.exchange, SymbolUtil.makeDate(year, 9, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Z" + yearCode, this.exchange, SymbolUtil.makeDate(year, 11, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
