// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.HistoricalTickListener (no
// registry serves that API): the callbacks of a tick history request.
package com.esignal.jstandard.event;

public interface HistoricalTickListener {
  void onError(SymbolEvent evt);

  void onComplete(SymbolEvent evt);
}
