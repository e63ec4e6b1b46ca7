/*
 * Defines an ICE futures series with six contracts a year under the F, H, K, N, U and X codes,
 * every other month from January to November. The constructor passes the symbol and the fixed
 * values 0.05 and 7.5 up to FuturesDefinition. getContracts joins the inherited fields, two
 * private ints and a one-digit year into the contracts.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class IceSixMonthFutures extends FuturesDefinition
{
  /**
   * Fixed at 2 and 2 for every instance and used as the last two makeDate arguments for each
   * contract.
   */
  private int expiryDay = 2;
  private int expiryMonth = 2;
  
  IceSixMonthFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "ICE", 0.05D, 7.5D, description, category);
  }

  @Override
  final List getContracts(int y) {
    // There is no two-digit option here: y = 2030 gives 0, so "AB" yields "ABF0".
    int year = y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "F" + year, exchange, SymbolUtil.makeDate(y, 0, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "K" + year, exchange, SymbolUtil.makeDate(y, 4, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "N" + year, exchange, SymbolUtil.makeDate(y, 6, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "U" + year, exchange, SymbolUtil.makeDate(y, 8, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    // X is month index 10 (November); the list ends here and has no December entry.
    list.add(new FuturesContract(symbol, symbol + "X" + year, exchange, SymbolUtil.makeDate(y, 10, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
