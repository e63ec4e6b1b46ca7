/*
 * Defines a NYBOT futures series with four quarterly contracts a year under H, M, U and Z, named
 * like the other NYBOT series with padding, FM, the month code, 00, the year and "!". The two
 * constructors set different fixed values in FuturesDefinition and in the two private ints.
 * getContracts passes those ints with the year to SymbolUtil.makeDate for each contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class NybotQuarterlyFutures extends FuturesDefinition
{
  private int expiryDay;
  private int expiryMonth;
  
  /**
   * Sets the two int fields to 3 and 2 for the last two makeDate arguments, and hands the
   * superclass the fixed values 0.01 and 10.0.
   */
  NybotQuarterlyFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "NYBOT", 0.01D, 10.0D, description, category);
    this.expiryDay = 3;
    this.expiryMonth = 2;
  }

  /**
   * Hands the superclass 0.1 and 100.0, then sets pointValue to 1.0 and the two int fields to 3
   * and 6, so instances from this constructor pass 3 and 6 to makeDate.
   */
  NybotQuarterlyFutures(String symbol, double minTick, double tickValue, double pointValue, String description, int expiryDay, int expiryMonth, Enums.FuturesCategory category) {
    super(symbol, "NYBOT", 0.1D, 100.0D, description, category); 
    this.pointValue = 1.0D;
    this.expiryDay = 3;
    this.expiryMonth = 6;
  }

  @Override
  final List getContracts(int y) {
    int year = y % 100;
    List list = new ArrayList();

    // pad short root symbols with spaces before the contract suffix
    int l = symbol.length();
    String pad = "";
    // A three-letter root "ABC" gets one space, so y = 2026 gives "ABC FMZ0026!" for the December
    // contract; a two-letter root gets two spaces.
    if (l == 2) {
      pad = "  ";
    } else if (l == 3) {
      pad = " ";
    }

    // Month indexes 2, 5, 8 and 11 pair with H, M, U and Z, and the list is returned in that
    // order.
    list.add(new FuturesContract(symbol, symbol + pad + "FMH00" + year + "!", exchange, SymbolUtil.makeDate(y, 2, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + pad + "FMM00" + year + "!", exchange, SymbolUtil.makeDate(y, 5, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + pad + "FMU00" + year + "!", exchange, SymbolUtil.makeDate(y, 8, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + pad + "FMZ00" + year + "!", exchange, SymbolUtil.makeDate(y, 11, this.expiryDay, this.expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
