/*
 * Mutable description of a tradable instrument: type, symbol, exchange, currency, trading class
 * and tick sizing, plus a settable alias, description, multiplier, point value, margin rate,
 * commission, start date and connection. Identity rests on type, alias, symbol, trading class and
 * connection. Two objects can therefore be equal while differing in exchange, currency or any
 * numeric field.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.ConnectionID;

import java.util.Date;
import java.util.Objects;

public final class Instrument2 {
	private String alias;
	private String symbol;
	private InstrumentType type;
	private String exchange;
	private String tradingClass;
	private String currency;
	private String description;
	private double minTick;
	private double tickValue;
	private double multiplier;
	private double pointValue;
	private double marginRate;
	private double commission = 0;
	private Date startDate;
	private ConnectionID connection;

	/**
	 * The alias starts as the symbol and stays so until setAlias. Multiplier and point value start
	 * at 1.0, margin rate and commission at 0, and description, start date and connection at null.
	 */
	public Instrument2(InstrumentType type, String symbol, String exchange, String currency, String tradingClass, double minTick, double tickValue) {
		this.type = type;
		this.symbol = symbol;
		this.alias = symbol;
		this.multiplier = 1.0;
		this.pointValue = 1.0;
		this.marginRate = 0.0;
		this.exchange = exchange;
		this.currency = currency;
		this.tradingClass = tradingClass;
		this.minTick = minTick;
		this.tickValue = tickValue;
	}

	public final String getAlias() {
		return alias;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getSymbol() {
		return symbol;
	}

	public final InstrumentType getType() {
		return type;
	}

	public final String getExchange() {
		return exchange;
	}

	public final String getTradingClass() {
		return tradingClass;
	}

	public final String getCurrency() {
		return currency;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final double getMinTick() {
		return minTick;
	}

	public final double getTickValue() {
		return tickValue;
	}

	/** Replaces the currency given at construction, e.g. with the feed's own currency code. */
	public final void setCurrencyCode(String currency) {
		this.currency = currency;
	}

	public final double getMultiplier() {
		return multiplier;
	}
	
	public final void setMultiplier(double multiplier) {
		this.multiplier = multiplier;
	}

	public final double getPointValue() {
		return pointValue;
	}

	public final void setPointValue(double pointValue) {
		this.pointValue = pointValue;
	}

	public final double getMarginRate() {
		return marginRate;
	}
	
	public final void setMarginRate(double marginRate) {
		this.marginRate = marginRate;
	}
	
	public final double getCommission() {
		return commission;
	}

	public final void setCommission(double commission) {
		this.commission = commission;
	}

	public final Date getStartDate() {
		return startDate;
	}
	
	public final void setStartDate(Date date) {
		this.startDate =  date;
	}
	
	public final ConnectionID getConnection() {
		return connection;
	}
	
	public final void setConnection(ConnectionID connection) {
		this.connection = connection;
	}
	
	/**
	 * Compares type with != and the four object fields through CommonUtils.objectsEqual; exchange,
	 * currency, tick values and the settable numeric fields play no part. A non-Instrument2
	 * argument fails the cast and returns false.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		try {
			final Instrument2 other = (Instrument2) o;
			if (type != other.type) return false;
			if (!CommonUtils.objectsEqual(alias, other.alias)) return false;
			if (!CommonUtils.objectsEqual(symbol, other.symbol)) return false;
			if (!CommonUtils.objectsEqual(tradingClass, other.tradingClass)) return false;
			if (!CommonUtils.objectsEqual(connection, other.connection)) return false;
			return true;
		}
		catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Hashes the same fields as equals except connection. Equal instruments still hash alike,
	 * because equality requires all four hashed fields to match. Alias is settable, so calling
	 * setAlias changes the hash.
	 */
	@Override
	public final int hashCode() {
		return Objects.hash(type, alias, symbol, tradingClass);
	}

}
