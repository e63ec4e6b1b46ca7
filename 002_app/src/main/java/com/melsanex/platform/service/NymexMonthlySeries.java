/*
 * Builds a NYMEX series with one contract for every month of a year, twelve in all, from F through
 * Z. Each code is the symbol, a month letter and a year suffix. Each date comes from
 * SymbolUtil.makeDate with the two integers stored at construction. The date is taken one month
 * before the contract's letter, so the first contract's date falls in December of the previous
 * year. Tick, scale, lot and category values are inherited from FuturesDefinition and shared by
 * each contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Monthly NYMEX contracts; each date is taken in the month before the contract month
final class NymexMonthlySeries extends FuturesDefinition {
    /**
     * Passed unchanged into all twelve makeDate calls.
     */
    private int yearBase = 3;
    private int cycleBase = 6;

    /**
     * The exchange is always NYMEX for this series.
     */
    NymexMonthlySeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYMEX", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Returns twelve contracts ordered by letter, which is also date order, in a fresh raw List.
     */
    @Override
    final List getContracts(int year) {
        // The suffix reflects the contract year, not the date year: for 2025 it is 25 or 5 even on
        // the December 2024 entry. No padding is added, so 2003 gives 3.
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        // The F contract is the only one dated in year - 1: for 2025, ABF25 uses makeDate(2024,
        // DECEMBER, yearBase, cycleBase). For year 2000 in one-digit mode the code is ABF0, dated
        // in 1999.
        contracts.add(new FuturesContract(symbol, symbol + "F" + yearCode, exchange, SymbolUtil.makeDate(year - 1, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        // From G onward each date uses the same year and the previous month: ABG25 is dated in
        // January 2025, and ABZ25 in November 2025.
        contracts.add(new FuturesContract(symbol, symbol + "G" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JANUARY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.FEBRUARY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "J" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "K" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.APRIL, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "M" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "N" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JUNE, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "Q" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "U" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.AUGUST, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "V" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "X" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.OCTOBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "Z" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.NOVEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
