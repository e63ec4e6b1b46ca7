/*
 * Describes a CBOT futures product with five delivery months, H, K, N, U and Z (month indices 2,
 * 4, 6, 8 and 11), and builds its contracts for a year. FuturesDefinition holds the shared
 * settings. getContracts adds one FuturesContract per month in calendar order, each with the same
 * inherited sizing fields and the two offsets this class stores.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CbotFiveMonthFutures extends FuturesDefinition {

	/**
	 * Forwarded to SymbolUtil.makeDate for each contract; the constructor sets both from its
	 * arguments, replacing these initial values.
	 */
	private int minOffset = 2;
	private int maxOffset = 6;

	CbotFiveMonthFutures(String symbol, double minTick, double pointValue, String displayName, int minOffset, int maxOffset, FuturesCategory category) {
		super(symbol, "CBOT", minTick, pointValue, displayName, category);
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
	}

	@Override
	final List getContracts(int year) {
		// Year suffix of the contract code: two digits or one digit
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		// A new list is built on each call, so a caller may change it without affecting later
		// results. For year 2025 with two-digit years, it holds XH25 through XZ25 for symbol X.
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "K" + yearCode, this.exchange, SymbolUtil.makeDate(year, 4, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "N" + yearCode, this.exchange, SymbolUtil.makeDate(year, 6, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Z" + yearCode, this.exchange, SymbolUtil.makeDate(year, 11, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
