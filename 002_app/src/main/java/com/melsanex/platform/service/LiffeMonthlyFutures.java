/*
 * Defines a LIFFE futures series with eight contracts a year, each named by symbol, a two-digit
 * month number and the year. The constructor gives FuturesDefinition the symbol with the fixed
 * values 0.1 and 3.32. getContracts builds the contracts from the inherited fields, two private
 * ints and the year, in calendar order from February to December.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class LiffeMonthlyFutures extends FuturesDefinition
{
  /**
   * Fixed at 4 and 6 for every instance and passed as the last two makeDate arguments for every
   * contract.
   */
  private int expiryDay = 4;
  private int expiryMonth = 6;
  
  LiffeMonthlyFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "LIFFE", 0.1D, 3.32D, description, category);
  }

  /**
   * The month text in each name is one more than the zero-based makeDate month, so "02" goes with
   * 1 and "12" with 11.
   */
  @Override
  final List getContracts(int y) {
    // The year is not zero-padded: y = 2024 gives "XY0224" for the first contract, but y = 2007
    // gives "XY027", which is one character shorter.
    int year = y % 100;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "02" + year, exchange, SymbolUtil.makeDate(y, 1, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "03" + year, exchange, SymbolUtil.makeDate(y, 2, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "04" + year, exchange, SymbolUtil.makeDate(y, 3, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "05" + year, exchange, SymbolUtil.makeDate(y, 4, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "06" + year, exchange, SymbolUtil.makeDate(y, 5, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    // The months generated are 02 to 06, 08, 10 and 12, so January, July, September and November
    // have no entry.
    list.add(new FuturesContract(symbol, symbol + "08" + year, exchange, SymbolUtil.makeDate(y, 7, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "10" + year, exchange, SymbolUtil.makeDate(y, 9, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "12" + year, exchange, SymbolUtil.makeDate(y, 11, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
