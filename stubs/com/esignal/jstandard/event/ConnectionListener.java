// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.ConnectionListener (no
// registry serves that API): the connection callbacks.
package com.esignal.jstandard.event;

public interface ConnectionListener {
  void onConnecting(ConnectionEvent evt);

  void onConnected(ConnectionEvent evt);

  void onDisconnecting(ConnectionEvent evt);

  void onDisconnected(ConnectionEvent evt);

  void onError(ConnectionEvent evt);
}
