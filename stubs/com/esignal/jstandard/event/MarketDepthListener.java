// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.MarketDepthListener (no
// registry serves that API): the callbacks of a depth subscription.
package com.esignal.jstandard.event;

public interface MarketDepthListener {
  void onAdded(SymbolEvent evt);

  void onDeleted(SymbolEvent evt);

  void onError(StatusEvent evt);

  void onError(MarketDepthEvent evt);

  void onError(MarketDepthInfoEvent evt);

  void onError(NetOrderImbalanceEvent evt);

  void onInfo(MarketDepthInfoEvent evt);

  void onUpdate(NetOrderImbalanceEvent evt);

  void onUpdate(MarketDepthEvent evt);
}
