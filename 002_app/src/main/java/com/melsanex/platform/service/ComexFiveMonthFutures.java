/*
 * Defines a COMEX futures series with five contracts a year under the H, K, N, V and Z codes. The
 * constructors store the symbol, tick and lot values in the inherited FuturesDefinition fields.
 * getContracts combines them with two private ints and the year to produce the contracts in
 * calendar order.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class ComexFiveMonthFutures extends FuturesDefinition
{
  /**
   * Fixed at 4 and 6 for each instance; these fill the last two makeDate arguments for every
   * contract.
   */
  private int expiryDay = 4, expiryMonth = 6;
  
  ComexFiveMonthFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "COMEX", minTick, lotSize, description, category);
  }

  /**
   * Sets pointValue to 1.0 after the superclass constructor, so every instance built here carries
   * that value; tickValue is whatever the superclass leaves.
   */
  ComexFiveMonthFutures(String symbol, double minTick, double tickValue, double lotSize, String description, int expiryDay, int expiryMonth, Enums.FuturesCategory category) {
    super(symbol, "COMEX", minTick, lotSize, description, category); 
    this.pointValue = 1.0D;
  }

  /**
   * Month indexes passed to makeDate are zero-based: H is 2, K is 4, N is 6, V is 9 and Z is 11.
   */
  @Override
  final List getContracts(int y) {
    // For y = 2027 the year is 27 or 7, depending on SymbolUtil.useTwoDigitYear(), giving names
    // like "ABH27" or "ABH7".
    int year = SymbolUtil.useTwoDigitYear() ? y % 100 : y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "K" + year, exchange, SymbolUtil.makeDate(y, 4, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "N" + year, exchange, SymbolUtil.makeDate(y, 6, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "V" + year, exchange, SymbolUtil.makeDate(y, 9, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
