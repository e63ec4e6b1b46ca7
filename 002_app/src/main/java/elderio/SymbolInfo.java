/*
 * Pairs a symbol with an optional description, prints them as "symbol - description" or the symbol
 * alone, and orders by symbol; comparing with null returns -1.
 */
package elderio;

import com.melsanex.common.CommonUtils;

public final class SymbolInfo implements Comparable {
  private String symbol, description;
  
  public SymbolInfo(String symbol, String desc) {
    this.symbol = symbol;
    this.description = desc;
  }
  
  public final String getSymbol() { return symbol; }

  @Override
  public final String toString() {
    if (CommonUtils.isEmpty(description)) return symbol;
    return symbol+" - "+description;
  }

  @Override
  public final int compareTo(Object o) {
    SymbolInfo si = (SymbolInfo)o;
    if (si == null) return -1;
    return symbol.compareTo(si.symbol);
  }
}
