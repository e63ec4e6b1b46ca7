/*
 * Describes a CME futures product with eight delivery months, F, H, J, K, Q, U, V and X (indices
 * 0, 2, 3, 4, 7, 8, 9 and 10), and produces its contracts for a year. FuturesDefinition receives
 * the shared settings with exchange CME. getContracts builds one FuturesContract per month in
 * calendar order. Each contract carries the same inherited sizing fields and differs only in its
 * code and in the date SymbolUtil.makeDate returns from the two stored offsets.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CmeEightMonthFutures extends FuturesDefinition {

	/**
	 * The constructor replaces these initial values with its arguments, so only the values given
	 * at construction reach SymbolUtil.makeDate.
	 */
	private int minOffset = 4;
	private int maxOffset = 6;

	CmeEightMonthFutures(String symbol, double minTick, double pointValue, String displayName, int minOffset, int maxOffset, FuturesCategory category) {
		super(symbol, "CME", minTick, pointValue, displayName, category);
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
	}

	@Override
	final List getContracts(int year) {
		// For year 2028 this is 28 with two-digit years or 8 otherwise, and the J contract of
		// symbol XY is then XYJ28 or XYJ8.
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "F" + yearCode, this.exchange, SymbolUtil.makeDate(year, 0, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "J" + yearCode, this.exchange, SymbolUtil.makeDate(year, 3, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		// Indices 5 and 6 are not listed: after K (index 4) the next month is Q (index 7).
		contracts.add(new FuturesContract(this.symbol, this.symbol + "K" + yearCode, this.exchange, SymbolUtil.makeDate(year, 4, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Q" + yearCode, this.exchange, SymbolUtil.makeDate(year, 7, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "V" + yearCode, this.exchange, SymbolUtil.makeDate(year, 9, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		// The year ends at index 10, code X, and there is no Z contract.
		contracts.add(new FuturesContract(this.symbol, this.symbol + "X" + yearCode, this.exchange, SymbolUtil.makeDate(year, 10, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
