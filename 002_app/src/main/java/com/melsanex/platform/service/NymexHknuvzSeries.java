/*
 * Defines a NYMEX series of six contracts per year, dated March, May, July, September, October and
 * December. Each contract code is the symbol, a month letter and a year suffix. Each date comes
 * from SymbolUtil.makeDate using the year, the month and two integers fixed by the constructor.
 * The tick, scale, lot and category fields inherited from FuturesDefinition are copied into every
 * contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYMEX contracts for the H, K, N, U, V and Z months
final class NymexHknuvzSeries extends FuturesDefinition {
    /**
     * Handed unchanged to each SymbolUtil.makeDate call below.
     */
    private int yearBase = 4;
    private int cycleBase = 6;

    /**
     * The exchange passed to FuturesDefinition is always NYMEX.
     */
    NymexHknuvzSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYMEX", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Builds a fresh raw List in calendar order on each call.
     */
    @Override
    final List getContracts(int year) {
        // The suffix is year % 100 or year % 10, per SymbolUtil; for 2026 that is 26 or 6. It is
        // not zero-padded, so 2005 gives 5.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // Symbol AB in 2026 with two-digit years starts with ABH26 and ends with ABZ26.
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "K" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "N" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "U" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "V" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.OCTOBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "Z" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
