/*
 * Static registry of Currency objects indexed by numeric id and by symbol, with lists of all
 * currencies and all symbols kept in registration order. Every access locks idMap, so the four
 * collections change together.
 */
package com.melsanex.platform.databean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Currency extends InfoBase {

  public Currency(int id, String symbol) {
    super(id, symbol, symbol, symbol);
  }
  public Currency(int id, String ticker, String shortName, String fullName) {
    super(id, ticker, shortName, fullName);
  }
  /**
   * Registering a currency whose id or symbol is already present replaces that map entry, but both
   * lists still gain another element.
   */
  static public void register(Currency curr) {
    synchronized(idMap) {
      idMap.put(curr.getID(), curr);
      symbolMap.put(curr.getSymbol(), curr);
      allCurrencies.add(curr);
      allSymbols.add(curr.getSymbol());
    }
  }

  static public void clear() {
    synchronized(idMap) {
      idMap.clear();
      symbolMap.clear();
      allCurrencies.clear();
      allSymbols.clear();
    }
  }

  static public Currency get(int id) {
    synchronized(idMap) {
      return (Currency)idMap.get(id);
    }
  }

  static public Currency get(String symbol) {
    synchronized(idMap) {
      return (Currency)symbolMap.get(symbol);
    }
  }

  /**
   * Returns a copy, so callers can iterate over or change it without holding the lock.
   */
  static public List getAll() {
    synchronized(idMap) {
      return new ArrayList(allCurrencies);
    }
  }
  static public List getAllSymbols() {
    synchronized(idMap) {
      return new ArrayList(allSymbols);
    }
  }
  private static Map idMap = new HashMap();
  private static Map symbolMap = new HashMap();
  private static List<Currency> allCurrencies = new ArrayList<>();
  private static List<String> allSymbols = new ArrayList<>();
}
