/*
 * Describes a CME futures product that trades every calendar month and builds all twelve contracts
 * for a given year. The constructor passes the shared settings to FuturesDefinition with exchange
 * CME and keeps two offsets. getContracts walks month indices 0 through 11 with letter codes F, G,
 * H, J, K, M, N, Q, U, V, X and Z, creating one FuturesContract per month. Each contract gets the
 * same inherited sizing fields, so the contracts of one year differ only in code and in the expiry
 * date from SymbolUtil.makeDate.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.ArrayList;
import java.util.List;

final class CmeTwelveMonthFutures extends FuturesDefinition {

	/**
	 * Passed to SymbolUtil.makeDate for every month; the constructor always replaces these initial
	 * values with its arguments.
	 */
	private int minOffset = 1;
	private int maxOffset = 2;

	CmeTwelveMonthFutures(String symbol, double minTick, double pointValue, String displayName, int minOffset, int maxOffset, FuturesCategory category) {
		super(symbol, "CME", minTick, pointValue, displayName, category);
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
	}

	@Override
	final List getContracts(int year) {
		// Year 2029 gives 29 with two-digit years and 9 otherwise, so the F contract of symbol XY
		// is XYF29 or XYF9. The setting is read again on each call.
		int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
		// A new list is made on each call and handed to the caller, so editing it leaves later
		// calls unaffected. It always holds twelve contracts in month order.
		List contracts;
		(contracts = new ArrayList()).add(new FuturesContract(this.symbol, this.symbol + "F" + yearCode, this.exchange, SymbolUtil.makeDate(year, 0, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "G" + yearCode, this.exchange, SymbolUtil.makeDate(year, 1, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "H" + yearCode, this.exchange, SymbolUtil.makeDate(year, 2, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "J" + yearCode, this.exchange, SymbolUtil.makeDate(year, 3, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "K" + yearCode, this.exchange, SymbolUtil.makeDate(year, 4, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		// Each letter code must stay paired with its index, because the code and the date are
		// computed separately; swapping one would give a contract whose code names one month while
		// its date is computed for another.
		contracts.add(new FuturesContract(this.symbol, this.symbol + "M" + yearCode, this.exchange, SymbolUtil.makeDate(year, 5, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "N" + yearCode, this.exchange, SymbolUtil.makeDate(year, 6, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Q" + yearCode, this.exchange, SymbolUtil.makeDate(year, 7, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "U" + yearCode, this.exchange, SymbolUtil.makeDate(year, 8, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "V" + yearCode, this.exchange, SymbolUtil.makeDate(year, 9, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "X" + yearCode, this.exchange, SymbolUtil.makeDate(year, 10, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		contracts.add(new FuturesContract(this.symbol, this.symbol + "Z" + yearCode, this.exchange, SymbolUtil.makeDate(year, 11, this.minOffset, this.maxOffset), this.displayName, this.minTick, this.pointValue, this.tickValue, this.priceScale, this.lotSize, this.exchangeCode, this.category));
		return contracts;
	}
}
