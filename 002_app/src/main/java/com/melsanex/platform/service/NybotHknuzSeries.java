/*
 * Builds a NYBOT futures series whose getContracts yields one contract per listed month of a given
 * year. Each contract code joins the symbol, a month letter and a year suffix. Each date comes
 * from SymbolUtil.makeDate, using that year and month plus two integers fixed at construction. The
 * remaining contract fields are inherited from FuturesDefinition and are copied into every
 * contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYBOT contracts for the H, K, N, U and Z months
final class NybotHknuzSeries extends FuturesDefinition {
    /**
     * Stored once by the constructor and passed unchanged to every SymbolUtil.makeDate call.
     */
    private int yearBase;
    private int cycleBase;

    /**
     * The super call always names NYBOT as the exchange.
     */
    NybotHknuzSeries(String symbol, double minTick, double tickValue, String name, int yearBase,int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Builds five contracts whose dates fall in March, May, July, September and December. The
     * letters H, K, N, U and Z are attached in that order.
     */
    @Override
    final List getContracts(int year) {
        // With two-digit years, 2026 yields 26; otherwise it yields 6. No zero padding is added,
        // so 2003 yields 3 either way.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // For symbol AB and year 2026 with two-digit years, the first code is ABH26, dated by
        // makeDate(2026, MARCH, yearBase, cycleBase).
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "K" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "N" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "U" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "Z" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
