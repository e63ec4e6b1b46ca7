/*
 * Defines a LIFFE futures series with eight contracts a year, each named by symbol, a two-digit
 * month number and the year. The constructor gives FuturesDefinition the symbol with the fixed
 * values 0.001 and 1.0. getContracts builds the contracts from the inherited fields, two private
 * ints and the year, in calendar order from January to December.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class LiffeMonthlyFuturesAlt extends FuturesDefinition
{
  /**
   * Fixed at 4 and 6 for every instance and passed as the last two makeDate arguments for every
   * contract.
   */
  private int expiryDay = 4;
  private int expiryMonth = 6;
  
  LiffeMonthlyFuturesAlt(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "LIFFE", 0.001D, 1.0D, description, category);
  }

  /**
   * The month text in each name is one more than the zero-based makeDate month, so "01" goes with
   * 0 and "11" with 10.
   */
  @Override
  final List getContracts(int y) {
    // The year is not zero-padded: y = 2024 gives "XY0124" for the first contract, but y = 2003
    // gives "XY013", which is one character shorter.
    int year = y % 100;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "01" + year, exchange, SymbolUtil.makeDate(y, 0, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "03" + year, exchange, SymbolUtil.makeDate(y, 2, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "04" + year, exchange, SymbolUtil.makeDate(y, 3, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "05" + year, exchange, SymbolUtil.makeDate(y, 4, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    // The months generated are 01, 03 to 05, 07, 09, 11 and 12, so February, June, August and
    // October have no entry.
    list.add(new FuturesContract(symbol, symbol + "07" + year, exchange, SymbolUtil.makeDate(y, 6, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "09" + year, exchange, SymbolUtil.makeDate(y, 8, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "11" + year, exchange, SymbolUtil.makeDate(y, 10, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "12" + year, exchange, SymbolUtil.makeDate(y, 11, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
