// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.HistoricalBarListener (no
// registry serves that API): the callbacks of a history request.
package com.esignal.jstandard.event;

public interface HistoricalBarListener {
  void onResponse(HistoricalBarEvent evt);

  void onRequested(SymbolEvent evt);

  void onError(SymbolEvent evt);

  void onError(StatusEvent evt);

  void onComplete(SymbolEvent evt);
}
