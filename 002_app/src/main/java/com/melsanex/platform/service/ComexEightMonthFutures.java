/*
 * Defines a COMEX futures series with eight contracts a year under the F, H, J, K, N, U, V and Z
 * codes. The constructor passes the symbol, a fixed 0.005 and the given lot size into the
 * inherited FuturesDefinition fields. getContracts reads those fields, the two private ints and
 * the requested year to build each contract.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class ComexEightMonthFutures extends FuturesDefinition
{
  /**
   * With expiryMonth, forms the last two makeDate arguments for every contract; both hold 4 and 6
   * for each instance.
   */
  private int expiryDay = 4;
  private int expiryMonth = 6;
  
  ComexEightMonthFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "COMEX", 0.005D, lotSize, description, category);
  }

  /**
   * Returns a new eight-element list in calendar order, starting with F at month index 0 (January)
   * and ending with Z at index 11 (December).
   */
  @Override
  final List getContracts(int y) {
    // y % 100 keeps two digits and y % 10 keeps one; y = 2030 yields 30 or 0, so a symbol "XY"
    // becomes "XYF30" or "XYF0".
    int year = SymbolUtil.useTwoDigitYear() ? y % 100 : y % 10;
    List list = new ArrayList();

    // The second makeDate argument follows the zero-based month of each letter in the standard
    // futures month codes, so F is 0, N is 6 and V is 9.
    list.add(new FuturesContract(symbol, symbol + "F" + year, exchange, SymbolUtil.makeDate(y, 0, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "J" + year, exchange, SymbolUtil.makeDate(y, 3, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "K" + year, exchange, SymbolUtil.makeDate(y, 4, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "N" + year, exchange, SymbolUtil.makeDate(y, 6, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "U" + year, exchange, SymbolUtil.makeDate(y, 8, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "V" + year, exchange, SymbolUtil.makeDate(y, 9, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
