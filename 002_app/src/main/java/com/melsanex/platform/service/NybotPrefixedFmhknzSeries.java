/*
 * Builds a NYBOT series of four padded-code contracts per year, dated in March, May, July and
 * December. Two- or three-character symbols are padded with spaces to four characters. Then come
 * FM, the month letter, 00, the year modulo 100 and an exclamation mark. The two integers stored
 * by the constructor are passed to SymbolUtil.makeDate with each year and month.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class NybotPrefixedFmhknzSeries extends FuturesDefinition { // FM prefixed symbols
    /**
     * Handed unchanged to each SymbolUtil.makeDate call.
     */
    private int yearBase = 2;
    private int cycleBase = 2;

    /**
     * NYBOT is fixed as the exchange.
     */
    NybotPrefixedFmhknzSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Returns a fresh raw List in calendar order.
     */
    @Override
    final List getContracts(int year) {
        // Always two-digit style, regardless of SymbolUtil, but unpadded: 2004 gives 4, making
        // "FMH004!".
        int yearCode = year % 100;
        String space = "";
        // Symbols of other lengths are used as is.
        if(symbol.length() == 2)
            space = "  ";
        else if(symbol.length() == 3)
            space = " ";

        List contracts = new ArrayList();
        // Three-letter symbol ABC in 2025 gives "ABC FMH0025!".
        contracts.add(new FuturesContract(symbol, symbol + space + "FMH00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMK00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMN00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMZ00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
