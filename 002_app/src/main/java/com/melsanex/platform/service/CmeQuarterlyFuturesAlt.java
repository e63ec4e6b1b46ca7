/*
 * Defines a CME futures series with four quarterly contracts per year under the H, M, U and Z
 * codes. Its constructors fill the shared FuturesDefinition state, and getContracts turns that
 * state and a year into the contract list, passing 3 and 6 as the last two makeDate arguments for
 * each contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class CmeQuarterlyFuturesAlt extends FuturesDefinition
{
  CmeQuarterlyFuturesAlt(String symbol, double minTick, double lotSize, String description, Enums.FuturesCategory category) {
    super(symbol, "CME", minTick, lotSize, description, category);
  }

  /**
   * Sets pointValue after the superclass constructor runs, so the given value replaces whatever
   * the superclass left there; tickValue stays as the superclass set it.
   */
  CmeQuarterlyFuturesAlt(String symbol, double minTick, double pointValue, double lotSize, String description, Enums.FuturesCategory category) {
    super(symbol, "CME", minTick, lotSize, description, category);
    this.pointValue = pointValue;
  }

  /**
   * Builds a fresh four-element list in H, M, U, Z order, using month indexes 2, 5, 8 and 11 and
   * the same tick, value, scale and lot settings from the inherited fields for each contract.
   */
  @Override
  final List getContracts(int y) {
    // For y = 2031 this gives 31 or 1, depending on SymbolUtil.useTwoDigitYear().
    int year = SymbolUtil.useTwoDigitYear() ? y % 100 : y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, 3, 6), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "M" + year, exchange, SymbolUtil.makeDate(y, 5, 3, 6), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "U" + year, exchange, SymbolUtil.makeDate(y, 8, 3, 6), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, 3, 6), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
