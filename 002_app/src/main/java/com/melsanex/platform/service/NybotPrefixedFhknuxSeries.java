/*
 * Builds a NYBOT series of six contracts per year, in January, March, May, July, September and
 * November, using a fixed-width code instead of the short month-letter form. A two- or
 * three-character symbol is padded with spaces to four characters. Each code then takes FM, the
 * month letter, 00, a two-digit year and a trailing exclamation mark. Dates come from
 * SymbolUtil.makeDate with the stored integers, and the other contract fields are inherited from
 * FuturesDefinition.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class NybotPrefixedFhknuxSeries extends FuturesDefinition { // FM prefixed symbols
    /**
     * Both are passed unchanged to every makeDate call.
     */
    private int yearBase = 2;
    private int cycleBase = 2;

    /**
     * The super call always sets NYBOT as the exchange.
     */
    NybotPrefixedFhknuxSeries(String symbol, double minTick, double tickValue, String name, int yearBase, int cycleBase, Enums.FuturesCategory category) {
        super(symbol, "NYBOT", minTick, tickValue, name, category);
        this.yearBase = yearBase;
        this.cycleBase = cycleBase;
    }

    /**
     * Unlike the short-form series, this method ignores SymbolUtil.useTwoDigitYear.
     */
    @Override
    final List getContracts(int year) {
        // The year is taken modulo 100 with no padding, so 2025 gives 25 but 2007 gives 7.
        int yearCode = year % 100;
        // Pads only symbols of length 2 or 3; any other length gets no padding and the code width
        // shifts.
        String space = "";
        if(symbol.length() == 2)
            space = "  ";
        else if(symbol.length() == 3)
            space = " ";

        List contracts = new ArrayList();
        // Symbol AB in 2025 gives "AB  FMF0025!", with two spaces making the symbol part four
        // characters.
        contracts.add(new FuturesContract(symbol, symbol + space + "FMF00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.JANUARY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMH00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.MARCH, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMK00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.MAY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMN00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.JULY, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMU00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.SEPTEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        contracts.add(new FuturesContract(symbol, symbol + space + "FMX00" + yearCode + "!", exchange, SymbolUtil.makeDate(year, Calendar.NOVEMBER, yearBase, cycleBase), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));
        return contracts;
    }
}
