/*
 * Defines an ICE futures series with four contracts a year under the H, K, N and Z codes. The
 * constructor gives the superclass the symbol with the fixed values 1.0 and 10.0. getContracts
 * combines the inherited fields with two private ints and a one-digit year into the contract list,
 * ordered from March to December.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class IceFourMonthFuturesAlt extends FuturesDefinition
{
  /**
   * Both are fixed at 2 for every instance and become the last two makeDate arguments.
   */
  private int expiryDay = 2;
  private int expiryMonth = 2;
  
  IceFourMonthFuturesAlt(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "ICE", 1.0D, 10.0D, description, category);
  }

  @Override
  final List getContracts(int y) {
    // Single-digit year only: y = 2025 gives 5, so the contract at month index 11 for "AB" is
    // "ABZ5".
    int year = y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "K" + year, exchange, SymbolUtil.makeDate(y, 4, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "N" + year, exchange, SymbolUtil.makeDate(y, 6, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
