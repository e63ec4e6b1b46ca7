/*
 * Defines a NYMEX series of four contracts per year, dated January, April, July and October. Each
 * date is produced by SymbolUtil.makeDate from the year, the month and the two integers stored at
 * construction. Each code is the symbol followed by a month letter and a year suffix.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYMEX contracts for the F, J, N and V months
final class NymexFjnvSeries extends FuturesDefinition {
    /**
     * Passed unchanged, with cycleBase, into every makeDate call.
     */
    private int yearBase = 4;
    private int cycleBase = 6;

    /**
     * The exchange is always NYMEX for this series.
     */
    NymexFjnvSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYMEX", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Returns four contracts in calendar order as a new raw List.
     */
    @Override
    final List getContracts(int year) {
        // 2025 gives 25 in two-digit mode and 5 otherwise; no zero padding is added.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // Symbol AB in 2025 with two-digit years gives ABF25, ABJ25, ABN25 and ABV25 in turn.
        contracts.add(new FuturesContract(symbol, symbol + "F" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JANUARY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "J" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.APRIL, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "N" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "V" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.OCTOBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
