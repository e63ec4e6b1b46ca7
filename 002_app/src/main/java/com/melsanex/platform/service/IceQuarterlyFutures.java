/*
 * Defines an ICE futures series with four quarterly contracts a year under H, M, U and Z. The
 * constructor stores the symbol and given tick in the inherited FuturesDefinition fields and keeps
 * the given expiryMonth. getContracts passes that value and a fixed 3 to SymbolUtil.makeDate for
 * each contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class IceQuarterlyFutures extends FuturesDefinition
{
  /**
   * expiryDay stays 3 for each instance, while expiryMonth comes from the constructor.
   */
  private int expiryDay = 3;
  private int expiryMonth;
  
  IceQuarterlyFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int expiryMonth, Enums.FuturesCategory category) {
    super(symbol, "ICE", minTick, 10.0D, description, category);
    this.expiryMonth = expiryMonth;
  }

  @Override
  final List getContracts(int y) {
    // One digit only: y = 2028 gives 8 and names like "ABM8" for month index 5.
    int year = y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "M" + year, exchange, SymbolUtil.makeDate(y, 5, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "U" + year, exchange, SymbolUtil.makeDate(y, 8, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
