/*
 * Describes a NYBOT futures series whose getContracts builds six contracts for a given year, one
 * in each of January, March, May, July, September and November. The constructor fixes the exchange
 * and stores two integers. getContracts passes those integers to SymbolUtil.makeDate together with
 * the year and each month. Every contract also copies the symbol, tick, scale, lot and category
 * fields inherited from FuturesDefinition.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYBOT contracts for the F, H, K, N, U and X months
final class NybotFhknuxSeries extends FuturesDefinition {
    /**
     * Both values go unchanged into every SymbolUtil.makeDate call in getContracts.
     */
    private int yearBase = 2;
    private int cycleBase = 2;

    /**
     * The exchange passed up is always NYBOT; the other arguments go to FuturesDefinition as
     * given.
     */
    NybotFhknuxSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Returns a raw List of FuturesContract in calendar order, with a new list on each call.
     */
    @Override
    final List getContracts(int year) {
        // The year suffix depends on SymbolUtil's setting, so 2025 gives 25 or 5. The int is
        // appended without padding, so 2007 gives 7 in both modes.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // The code is the symbol, the month letter and the suffix, so symbol AB in 2025 with
        // two-digit years gives ABF25.
        contracts.add(new FuturesContract(symbol, symbol + "F" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JANUARY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "K" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "N" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "U" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "X" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.NOVEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
