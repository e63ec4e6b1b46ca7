/*
 * Produces a NYMEX quarterly series of four contracts per year, in March, June, September and
 * December. Each date comes from SymbolUtil.makeDate with the year, the month and the two stored
 * integers. Each code is the symbol, a month letter and a year suffix.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYMEX contracts for the H, M, U and Z months
final class NymexHmuzSeries extends FuturesDefinition {
    /**
     * Passed unchanged to every makeDate call along with cycleBase.
     */
    private int yearBase = 4;
    private int cycleBase = 6;

    /**
     * NYMEX is fixed as the exchange.
     */
    NymexHmuzSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYMEX", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Returns four contracts in calendar order as a new raw List.
     */
    @Override
    final List getContracts(int year) {
        // Two-digit mode turns 2025 into 25, otherwise into 5; no padding is added.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // Symbol AB in 2025 with two-digit years yields ABH25, ABM25, ABU25 and ABZ25.
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "M" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JUNE, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "U" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "Z" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
