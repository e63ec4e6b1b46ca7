/*
 * Defines a NYBOT futures series that turns a year into a list of dated contracts, one per listed
 * month. The two integers given at construction are passed to SymbolUtil.makeDate for every
 * contract, along with the year and month. The code letters and year suffix are appended to the
 * symbol. Tick, scale, lot and category values come from the FuturesDefinition base and are shared
 * by each contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYBOT contracts for the H, K, N, V and Z months
final class NybotHknvzSeries extends FuturesDefinition {
    /**
     * Overwritten by the constructor, then handed unchanged to each SymbolUtil.makeDate call.
     */
    private int yearBase = 2;
    private int cycleBase = 2;

    /**
     * The exchange is fixed to NYBOT; the remaining arguments go to FuturesDefinition.
     */
    NybotHknvzSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Builds five contracts dated March, May, July, October and December. The letters H, K, N, V
     * and Z are attached in that order.
     */
    @Override
    final List getContracts(int year) {
        // The suffix is year % 100 or year % 10, depending on SymbolUtil; 2025 gives 25 or 5. It
        // is appended as a bare int, so 2009 gives 9.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // The list follows calendar order from March onward; symbol AB in 2025 gives ABH25 first
        // with two-digit years.
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "K" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "N" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "V" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.OCTOBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "Z" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
