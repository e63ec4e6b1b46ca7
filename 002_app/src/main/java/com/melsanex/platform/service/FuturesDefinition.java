/*
 * Package-private template for a futures product: symbol, exchange, tick sizing, display name and
 * category. Point value, tick value and price scale default to 1 and currency to "USD". Subclasses
 * override getContracts to expand the template into dated FuturesContract objects for one year.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.List;

class FuturesDefinition {
	String symbol;
	String exchange;
	double minTick;
	double pointValue = 1;
	double tickValue = 1;
	double priceScale = 1;
	double lotSize;
	String exchangeCode = null;

	String displayName;

	FuturesCategory category;
	String currency = "USD";

	/**
	 * This form leaves lot size at 0.
	 */
	FuturesDefinition(String symbol, String exch, double minTick, double tickValue, String displayName, FuturesCategory category) {
		this.symbol = symbol;
		this.exchange = exch;
		this.minTick = minTick;
		this.tickValue = tickValue;
		this.displayName = displayName;
		this.category = category;
	}
	
	FuturesDefinition(String symbol, String exch, double minTick, double lotSize, double tickValue, String displayName, FuturesCategory category) {
		this.symbol = symbol;
		this.exchange = exch;
		this.minTick = minTick;
		this.lotSize = lotSize;
		this.displayName = displayName;
		this.tickValue = tickValue;
		this.category = category;
	}
	
	/**
	 * The base version returns null; NymexFuturesDefinition overrides it.
	 */
	List getContracts(int year) {
		return null;
	}
}
