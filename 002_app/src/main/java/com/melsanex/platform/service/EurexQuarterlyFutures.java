/*
 * Defines a EUREX futures series with four contracts a year, named by symbol, a two-digit month
 * number and the year rather than by month letters. The constructor stores the currency and the
 * two int fields. getContracts builds each contract with a shorter FuturesContract constructor
 * that takes minTick, tickValue and currency.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class EurexQuarterlyFutures extends FuturesDefinition
{
  private int expiryDay = 4;
  private int expiryMonth = 6;
  
  /**
   * Copies expiryDay and expiryMonth from the arguments over the field defaults 4 and 6, so each
   * instance supplies its own last two makeDate arguments.
   */
  EurexQuarterlyFutures(String symbol, double minTick, double tickValue, String description, int expiryDay, int expiryMonth, String currency, Enums.FuturesCategory category) {
    super(symbol, "EUREX", minTick, tickValue, description, category);
    this.currency = currency;
    this.expiryDay = expiryDay;
    this.expiryMonth = expiryMonth;
  }

  @Override
  final List getContracts(int y) {
    // Always y % 100, but not zero-padded: y = 2024 gives "XY0324" for the March contract, while y
    // = 2005 gives "XY035".
    int year = y % 100;
    List list = new ArrayList();
    // Each month text is one more than its zero-based makeDate month, so "03" goes with 2 and "12"
    // with 11.
    list.add(new FuturesContract(symbol, symbol + "03" + year, exchange, SymbolUtil.makeDate(y, 2, expiryDay, expiryMonth), displayName, minTick, tickValue, currency, category)); 
    list.add(new FuturesContract(symbol, symbol + "06" + year, exchange, SymbolUtil.makeDate(y, 5, expiryDay, expiryMonth), displayName, minTick, tickValue, currency, category)); 
    list.add(new FuturesContract(symbol, symbol + "09" + year, exchange, SymbolUtil.makeDate(y, 8, expiryDay, expiryMonth), displayName, minTick, tickValue, currency, category)); 
    list.add(new FuturesContract(symbol, symbol + "12" + year, exchange, SymbolUtil.makeDate(y, 11, expiryDay, expiryMonth), displayName, minTick, tickValue, currency, category));

    return list;
  }
}
