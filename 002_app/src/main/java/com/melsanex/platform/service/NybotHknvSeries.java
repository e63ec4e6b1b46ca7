package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// NYBOT contracts for the H, K, N and V months
final class NybotHknvSeries extends FuturesDefinition {
    private int yearBase = 4;
    private int cycleBase = 6;

    NybotHknvSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Builds four contracts whose dates fall in March, May, July and October, in that order. The
     * code letters H, K, N and V are appended in the same order.
     */
    @Override
    final List getContracts(int year) {
        // For 2026 the code is 26 or 6, so "H26" or "H6", depending on
        // SymbolUtil.useTwoDigitYear().
        int yearCode = SymbolUtil.useTwoDigitYear() ? year % 100 : year % 10;
        List contracts = new ArrayList();
        contracts.add(new FuturesContract(symbol, symbol + "H" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "K" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "N" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + "V" + yearCode, exchange, SymbolUtil.makeDate(year, Calendar.OCTOBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
