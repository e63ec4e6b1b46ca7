/*
 * Defines an ICE futures series with five contracts a year under the H, K, N, U and Z codes. The
 * constructor stores the symbol, tick and lot values in the inherited FuturesDefinition fields and
 * sets the two private ints. getContracts then passes those ints with the year to
 * SymbolUtil.makeDate for each contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class IceFiveMonthFutures extends FuturesDefinition
{
  /**
   * Set per instance from the constructor's expiryDay argument and used as the third makeDate
   * argument for every contract.
   */
  private int expiryDay;
  private int expiryMonth;
  
  /**
   * Takes expiryDay from its argument and sets expiryMonth to 6 for every instance.
   */
  IceFiveMonthFutures(String symbol, double minTick, double lotSize, String description, int expiryDay, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "ICE", minTick, lotSize, description, category);
    this.expiryDay = expiryDay;
    this.expiryMonth = 6;
  }

  @Override
  final List getContracts(int y) {
    // Always a single digit, without consulting SymbolUtil.useTwoDigitYear(): y = 2029 gives 9, so
    // "AB" becomes "ABH9". Years ten apart therefore produce the same contract names.
    int year = y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "K" + year, exchange, SymbolUtil.makeDate(y, 4, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "N" + year, exchange, SymbolUtil.makeDate(y, 6, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "U" + year, exchange, SymbolUtil.makeDate(y, 8, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
