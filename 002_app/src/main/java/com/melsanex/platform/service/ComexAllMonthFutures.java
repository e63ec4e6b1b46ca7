/*
 * Defines a COMEX futures series that lists eight contracts a year under the G, H, J, K, M, Q, V
 * and Z month codes. The constructors load trading values into the inherited FuturesDefinition
 * fields. getContracts combines those fields with the two private int fields and the requested
 * year to build the contracts. The list comes back in calendar order, February first and December
 * last.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

final class ComexAllMonthFutures extends FuturesDefinition
{
  /**
   * Together with expiryMonth, supplies the last two arguments of SymbolUtil.makeDate for every
   * contract; both keep their initial values 4 and 6 for each instance.
   */
  private int expiryDay = 4;
  private int expiryMonth = 6;
  
  /**
   * Passes a fixed 0.1 up to the superclass along with the given lotSize, and leaves pointValue
   * and tickValue as the superclass sets them.
   */
  ComexAllMonthFutures(String symbol, double minTick, double lotSize, String description, int priceScale, int lotSize2, Enums.FuturesCategory category) {
    super(symbol, "COMEX", 0.1D, lotSize, description, category);
  }

  /**
   * Passes the fixed values 0.1 and 100.0 to the superclass, then sets pointValue to 1.0 and
   * tickValue to 100.0, so every instance from this constructor carries those four numbers.
   */
  ComexAllMonthFutures(String symbol, double minTick, double lotSize, double tickValue, String description, int expiryDay, int expiryMonth, Enums.FuturesCategory category) {
    super(symbol, "COMEX", 0.1D, 100.0D, description, category);
    this.pointValue = 1.0D;
    this.tickValue = 100.0D;
  }

  /**
   * Each call returns a new list of eight contracts. The second makeDate argument is the
   * zero-based month of each standard code, running from 1 for G (February) to 11 for Z
   * (December).
   */
  @Override
  final List getContracts(int y) {
    // For y = 2026 the suffix is 26 or 6, depending on SymbolUtil.useTwoDigitYear().
    int year = SymbolUtil.useTwoDigitYear() ? y % 100 : y % 10;
    List list = new ArrayList();

    list.add(new FuturesContract(symbol, symbol + "G" + year, exchange, SymbolUtil.makeDate(y, 1, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "H" + year, exchange, SymbolUtil.makeDate(y, 2, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "J" + year, exchange, SymbolUtil.makeDate(y, 3, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "K" + year, exchange, SymbolUtil.makeDate(y, 4, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "M" + year, exchange, SymbolUtil.makeDate(y, 5, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    // The months generated are indexes 1 to 5, 7, 9 and 11, so no contract is listed for January,
    // July, September or November.
    list.add(new FuturesContract(symbol, symbol + "Q" + year, exchange, SymbolUtil.makeDate(y, 7, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 

    list.add(new FuturesContract(symbol, symbol + "V" + year, exchange, SymbolUtil.makeDate(y, 9, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category)); 
    list.add(new FuturesContract(symbol, symbol + "Z" + year, exchange, SymbolUtil.makeDate(y, 11, expiryDay, expiryMonth), displayName, minTick, pointValue, tickValue, priceScale, lotSize, exchangeCode, category));

    return list;
  }
}
