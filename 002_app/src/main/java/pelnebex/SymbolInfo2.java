/*
 * Plain holder of a symbol, its description and its instrument type, set in the constructor and
 * left public to change.
 */
package pelnebex;

import com.melsanex.platform.common.Enums;

public final class SymbolInfo2
{
  public String symbol;
  public String description;
  public Enums.InstrumentType instrumentType;
  
  public SymbolInfo2(String symbol, String description, Enums.InstrumentType instrumentType)
  {
    this.symbol = symbol;
    this.description = description;
    this.instrumentType = instrumentType;
  }
}
