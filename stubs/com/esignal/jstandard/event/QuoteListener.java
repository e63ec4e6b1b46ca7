// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.QuoteListener (no registry
// serves that API): the callbacks of a quote subscription.
package com.esignal.jstandard.event;

public interface QuoteListener {
  void onAdded(SymbolEvent evt);

  void onDeleted(SymbolEvent evt);

  void onError(StatusEvent evt);

  void onError(SymbolEvent evt);

  void onUpdate(QuoteEvent evt);
}
