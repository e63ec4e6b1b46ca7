/*
 * Describes a CBOT futures product with seven delivery months, F, H, K, N, Q, U and X (indices 0,
 * 2, 4, 6, 7, 8 and 10), and produces its contracts for a given year. The constructor hands the
 * shared settings to FuturesDefinition and keeps two offsets. getContracts builds one
 * FuturesContract per month in calendar order. Each contract shares the inherited sizing fields
 * and differs only in its code and expiry date.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CbotSevenMonthFutures extends FuturesDefinition {

	/**
	 * Passed as the last two arguments of SymbolUtil.makeDate for every month; the constructor
	 * always overwrites these initial values.
	 */
	private int minOffset = 2;
	private int maxOffset = 6;

	CbotSevenMonthFutures(String symbol, double minTick, double pointValue, String displayName, int minOffset, int maxOffset, FuturesCategory category) {
		super(symbol, "CBOT", minTick, pointValue, displayName, category);
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
	}

	@Override
	final List getContracts(int year) {
		// For year 2031 this is 31 with two-digit years and 1 otherwise, so the X contract of
		// symbol XY is XYX31 or XYX1.
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "F" + yearCode, this.exchange, SymbolUtil.makeDate(year, 0, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "K" + yearCode, this.exchange, SymbolUtil.makeDate(year, 4, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "N" + yearCode, this.exchange, SymbolUtil.makeDate(year, 6, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Q" + yearCode, this.exchange, SymbolUtil.makeDate(year, 7, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		// The year ends with index 10, code X, and no Z contract is listed.
		contracts.add(new FuturesContract(this.symbol, this.symbol + "X" + yearCode, this.exchange, SymbolUtil.makeDate(year, 10, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
