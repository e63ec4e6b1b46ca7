// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.ConnectionEvent (no
// registry serves that API): a change of a manager's connection.
package com.esignal.jstandard.event;

import com.esignal.jstandard.exception.ConnectionException;

public class ConnectionEvent extends StatusEvent {
  private final ConnectionException connectionException;

  public ConnectionEvent(Enum<?> status, String statusString, ConnectionException connectionException) {
    super(status, statusString);
    this.connectionException = connectionException;
  }

  public ConnectionException getConnectionException() { return connectionException; }
}
