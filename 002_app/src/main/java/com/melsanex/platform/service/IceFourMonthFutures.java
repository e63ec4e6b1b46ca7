/*
 * Defines an ICE futures series with four contracts a year under the H, K, N and V codes. The
 * constructor hands the superclass the symbol with the fixed values 0.01 and 11.2. getContracts
 * builds each contract from the inherited fields, two private ints and a one-digit year.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class IceFourMonthFutures extends FuturesDefinition
{
  /**
   * Fixed at 4 and 6 for every instance and passed as the last two makeDate arguments.
   */
  private int expiryDay = 4;
  private int expiryMonth = 6;
  
  IceFourMonthFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "ICE", 0.01D, 11.2D, description, category);
  }

  @Override
  final List getContracts(int y) {
    // Uses y % 10 without consulting SymbolUtil.useTwoDigitYear(); y = 2033 gives 3 and a name
    // like "ABV3" for the contract at month index 9.
    int year = y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "K" + year, exchange, SymbolUtil.makeDate(y, 4, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "N" + year, exchange, SymbolUtil.makeDate(y, 6, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "V" + year, exchange, SymbolUtil.makeDate(y, 9, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
