/*
 * Creates a NYBOT series of five contracts per year, dated March, May, July, September and
 * December, with fixed-width codes. The symbol is space-padded to four characters when it is two
 * or three long. It is followed by FM, the month letter, 00, the year modulo 100 and an
 * exclamation mark. Each date comes from SymbolUtil.makeDate with the year, the month and the two
 * integers stored at construction.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class NybotPrefixedFmhkuzSeries extends FuturesDefinition { // FM prefixed symbols
    /**
     * Set only by the constructor and passed unchanged to makeDate.
     */
    private int yearBase;
    private int cycleBase;

    /**
     * The exchange given to FuturesDefinition is always NYBOT.
     */
    NybotPrefixedFmhkuzSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Builds a new raw List on every call, in calendar order.
     */
    @Override
    final List getContracts(int year) {
        // SymbolUtil's year setting is not consulted here; 2025 gives 25, and 2008 gives 8 with no
        // padding.
        int yearCode = year % 100;
        String space = "";
        // Two characters get two spaces and three get one; lengths 1 or 4 and up get none.
        if(symbol.length() == 2)
            space = "  ";
        else if(symbol.length() == 3)
            space = " ";

        List contracts = new ArrayList();
        // Symbol AB in 2026 gives "AB  FMH0026!" as the first code.
        contracts.add(new FuturesContract(symbol, symbol + space + "FMH00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMK00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMN00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMU00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMZ00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.DECEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
