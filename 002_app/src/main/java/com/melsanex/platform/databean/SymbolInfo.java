/*
 * Holds the service type, underlying, symbol, exchange, primary exchange and currency of a
 * data-feed instrument, with getters and no setters. The two shorter constructors delegate to the
 * full one.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

/* Identifies a data feed symbol. Empty symbol, exchange, primary exchange and currency values are stored as null. */
public class SymbolInfo
{
	public SymbolInfo(Enums.ServiceType service, String symbol)
	{
		// The underlying, exchange, primary exchange and currency are all left null, for example
		// SymbolInfo(service, "ES") sets only the service and the symbol.
		this(service, null, symbol, null, null, null);
	}

	public SymbolInfo(Enums.ServiceType service, String symbol, String exchange)
	{
		this(service, null, symbol, exchange, null, null);
	}

	public SymbolInfo(Enums.ServiceType service, String underlying, String symbol, String exchange, String primaryExch, String currency)
	{
		// The underlying is stored as given, unlike the four fields below, so an empty underlying
		// stays empty instead of becoming null.
		iUnderlying = underlying;
		iService = service;
		iSymbol = CommonUtils.isEmpty(symbol) ? null : symbol;
		iExchange = CommonUtils.isEmpty(exchange) ? null : exchange;
		iPrimaryExchange = CommonUtils.isEmpty(primaryExch) ? null : primaryExch;
		iCurrency = CommonUtils.isEmpty(currency) ? null : currency;
	}

	public Enums.ServiceType getServiceType()
	{
		return iService;
	}

	public String getUnderlying()
	{
		return iUnderlying;
	}

	public String getSymbol()
	{
		return iSymbol;
	}

	public String getExchange()
	{
		return iExchange;
	}

	public String getPrimaryExchange()
	{
		return iPrimaryExchange;
	}

	public String getCurrency()
	{
		return iCurrency;
	}

	private String iUnderlying;
	private String iSymbol;
	private String iExchange;
	private String iPrimaryExchange;
	private String iCurrency;
	private Enums.ServiceType iService;
}
