// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.quote.Quote (no registry
// serves that API): a symbol's quote, field by field.
package com.esignal.jstandard.beans.quote;

import java.util.EnumMap;
import java.util.Map;

public class Quote {
  private String symbol;
  private final Map<QUOTEFIELDS, Object> fields = new EnumMap<>(QUOTEFIELDS.class);

  public String getSymbol() { return symbol; }

  public Object getField(QUOTEFIELDS field) { return fields.get(field); }
}
