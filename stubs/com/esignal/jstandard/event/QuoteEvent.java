// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.QuoteEvent (no registry
// serves that API): a quote update.
package com.esignal.jstandard.event;

import com.esignal.jstandard.beans.quote.Quote;

public class QuoteEvent {
  private final Quote quote;

  public QuoteEvent(Quote quote) { this.quote = quote; }

  public Quote getQuote() { return quote; }
}
