/*
 * Defines a futures series on CME that lists four contracts a year, one for each of the H, M, U
 * and Z month codes. The three constructors fill the shared FuturesDefinition state. getContracts
 * builds one FuturesContract per month from that state plus the year, and every contract gets the
 * same trading values and the same last two makeDate arguments, 3 and 3.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class CmeQuarterlyFutures extends FuturesDefinition
{
  CmeQuarterlyFutures(String symbol, double minTick, double lotSize, String description, Enums.FuturesCategory category) {
    super(symbol, "CME", minTick, lotSize, description, category);
  }

  CmeQuarterlyFutures(String symbol, double minTick, double lotSize, double tickValue, String description, Enums.FuturesCategory category) {
    super(symbol, "CME", minTick, lotSize, tickValue, description, category);
  }

  /**
   * Unlike the other two constructors, this one assigns lotSize, tickValue, pointValue and
   * exchangeCode itself after super returns, so the given exchange string ends up in exchangeCode
   * while "CME" is still passed up to the superclass.
   */
  CmeQuarterlyFutures(String symbol, double minTick, double pointValue, double tickValue, double lotSize, String exchange, String description, Enums.FuturesCategory category) {
    super(symbol, "CME", minTick, lotSize, tickValue, description, category);
    this.lotSize = lotSize;
    this.exchangeCode = exchange;
    this.pointValue = pointValue;
    this.tickValue = tickValue;
  }

  /**
   * Returns a new list on each call, in H, M, U, Z order; the second makeDate argument pairs each
   * letter with its zero-based month in the standard futures month codes (H is 2 for March, Z is
   * 11 for December). For y = 2009 the year becomes 9 in either mode, so the name is "ABH9" with
   * no leading zero.
   */
  @Override
  final List getContracts(int y) {
    // Two-digit year when SymbolUtil.useTwoDigitYear() is true, otherwise one digit. y = 2024
    // gives 24 or 4, so symbol "AB" becomes "ABH24" or "ABH4".
    int year = SymbolUtil.useTwoDigitYear() ? y % 100 : y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, 3, 3), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "M" + year, exchange, SymbolUtil.makeDate(y, 5, 3, 3), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "U" + year, exchange, SymbolUtil.makeDate(y, 8, 3, 3), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, 3, 3), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
