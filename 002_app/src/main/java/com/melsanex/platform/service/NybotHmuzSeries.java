/*
 * Produces a NYBOT quarterly series of four contracts per year, dated in March, June, September
 * and December. Each date comes from SymbolUtil.makeDate using the year, the month and the two
 * integers stored by the constructor. Each code is the symbol plus a month letter and a year
 * suffix.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYBOT contracts for the H, M, U and Z months
final class NybotHmuzSeries extends FuturesDefinition {
    /**
     * Passed unchanged, with cycleBase, to every makeDate call.
     */
    private int yearBase = 3;
    private int cycleBase = 0;

    /**
     * The exchange is always NYBOT here.
     */
    NybotHmuzSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Returns four contracts in calendar order as a raw List, built fresh on each call.
     */
    @Override
    final List getContracts(int year) {
        // In two-digit mode 2025 yields 25, otherwise 5; there is no zero padding.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // For symbol AB and year 2025 with two-digit years, the codes run ABH25, ABM25, ABU25,
        // ABZ25.
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "M" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JUNE, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "U" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "Z" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
