/*
 * Read-only record of one futures contract (symbol, description, exchange, expiration, trading
 * class, tick sizing, currency and category), exposed only through getters. Each of the three
 * constructors passes a symbol that starts with '/' through CommonUtils.stripLeading before
 * storing it. They call symbol.startsWith first, so a null symbol throws NullPointerException. The
 * constructors differ in which sizing fields they set. Any field a constructor skips keeps its
 * initializer, so lot size and point value stay 1.0 and currency stays "USD" unless given.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.Date;

public final class FuturesContract {
	private String symbol;
	private String description;
	private Date expiration;
	private String exchange;
	private String tradingClass;
	private double minTick;
	private double lotSize = 1.0;
	private double pointValue = 1.0;
	private double tickValue;
	private String currency = "USD";
	private FuturesCategory category;

	/**
	 * Sets currency from the argument but leaves lot size and point value at 1.0.
	 */
	public FuturesContract(String symbol, String description, String exchange, Date expiration, String tradingClass, double minTick, double tickValue, String currency, FuturesCategory category) {
		if (symbol.startsWith("/")) symbol = CommonUtils.stripLeading(symbol, '/');
		this.symbol = symbol;
		this.description = description;
		this.exchange = exchange;
		this.expiration = expiration;
		this.tradingClass = tradingClass;
		this.minTick = minTick;
		this.tickValue = tickValue;
		this.category = category;
		this.currency = currency;
	}
	
	/**
	 * Sets lot size and point value; currency is not assigned here and remains "USD".
	 */
	public FuturesContract(String symbol, String description, String exchange, Date expiration, String tradingClass, double minTick, double pointVal, double tickValue, double priceScale, double lotSize, String ticker, FuturesCategory category) {
		if (symbol.startsWith("/")) symbol = CommonUtils.stripLeading(symbol, '/');
		this.symbol = symbol;
		this.description = description;
		this.exchange = exchange;
		this.expiration = expiration;
		this.tradingClass = tradingClass;
		this.minTick = minTick;
		this.lotSize = lotSize;
		this.pointValue = pointVal;
		this.tickValue = tickValue;
		this.category = category;
	}

	/**
	 * Takes a lot size but no point value or currency, so those stay 1.0 and "USD".
	 */
	public FuturesContract(String symbol, String description, String exchange, Date expiration, String tradingClass, double minTick, double lotSize, double tickValue, FuturesCategory category) {
		if (symbol.startsWith("/")) symbol = CommonUtils.stripLeading(symbol, '/');
		this.symbol = symbol;
		this.description = description;
		this.exchange = exchange;
		this.expiration = expiration;
		this.tradingClass = tradingClass;
		this.minTick = minTick;
		this.lotSize = lotSize;
		this.tickValue = tickValue;
		this.category = category;
	}

	public final String getSymbol() {
		return symbol;
	}

	public final String getDescription() {
		return description;
	}

	public final Date getExpiration() {
		return expiration;
	}

	public final String getExchange() {
		return exchange;
	}

	public final String getTradingClass() {
		return tradingClass;
	}

	public final double getMinTick() {
		return minTick;
	}

	public final FuturesCategory getCategory() {
		return category;
	}

	public final double getLotSize() {
		return lotSize;
	}
	
	public final double getPointValue() {
		return pointValue;
	}

	public final double getTickValue() {
		return tickValue;
	}

	public final String getCurrency() {
		return currency;
	}

	@Override
	public final String toString() {
		// Single-line summary with the expiration formatted through the "MM/dd/yyyy" pattern; lot
		// size, point value, currency and category are not included.
		return symbol + " " + description + " " + exchange + " " + CommonUtils.formatDate(expiration, "MM/dd/yyyy") + " " + tradingClass + " min tick: " + minTick + " tick value: " + tickValue;
	}
}
