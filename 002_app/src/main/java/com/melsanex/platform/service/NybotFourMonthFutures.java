/*
 * Defines a NYBOT futures series with four contracts a year under H, K, N and V. Each name is the
 * symbol, optional space padding, the letters FM, the month code, 00, the year and a trailing "!".
 * The constructor passes the symbol with the fixed values 0.01 and 112000.0 to FuturesDefinition.
 * getContracts builds the contracts from the inherited fields, two private ints and the two-digit
 * year.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class NybotFourMonthFutures extends FuturesDefinition
{
  /**
   * Fixed at 4 and 6 for every instance and passed as the last two makeDate arguments.
   */
  private int expiryDay = 4;
  private int expiryMonth = 6;
  
  NybotFourMonthFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "NYBOT", 0.01D, 112000.0D, description, category);
  }

  @Override
  final List getContracts(int y) {
    // y % 100 is not padded, so y = 2005 gives "FMH005!" with only one year digit.
    int year = y % 100;
    List list = new ArrayList();
    // pad short root symbols with spaces before the contract suffix
    int l = symbol.length();
    String pad = "";
    // Roots of length 2 get two spaces and roots of length 3 get one, so both reach four
    // characters before the suffix; other lengths get none. With "AB" and y = 2025 the first name
    // is "AB  FMH0025!".
    if (l == 2) {
      pad = "  ";
    } else if (l == 3) {
      pad = " ";
    }

    // Month indexes 2, 4, 6 and 9 match H, K, N and V in the zero-based ordering used by the other
    // series.
    list.add(new FuturesContract(symbol, symbol + pad + "FMH00" + year + "!", exchange, SymbolUtil.makeDate(y, 2, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + pad + "FMK00" + year + "!", exchange, SymbolUtil.makeDate(y, 4, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + pad + "FMN00" + year + "!", exchange, SymbolUtil.makeDate(y, 6, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + pad + "FMV00" + year + "!", exchange, SymbolUtil.makeDate(y, 9, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
