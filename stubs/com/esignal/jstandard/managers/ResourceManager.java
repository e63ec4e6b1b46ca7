// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.ResourceManager (no
// registry serves that API): the connection shared by the managers. connect() opens a TCP
// connection to the settings' host and throws ResourceManagerException when no server answers. The
// API's login and data protocol are not part of this stand-in, so an answering server ends in the
// same exception and a manager never becomes connected.
package com.esignal.jstandard.managers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.esignal.jstandard.beans.ConnectionSettings;
import com.esignal.jstandard.exception.ResourceManagerException;
import com.esignal.jstandard.event.ConnectionListener;
import com.esignal.jstandard.event.SymbolEvent;
import com.esignal.jstandard.managers.dbc.DbcCodes;

public abstract class ResourceManager {
  static final int PORT = 443;

  public void connect(ConnectionSettings settings, ConnectionListener listener) throws ResourceManagerException {
    String host = settings.getHost();
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress(host, PORT), 10000);
    } catch (IOException | IllegalArgumentException e) {
      throw new ResourceManagerException("no server answers at " + host + ":" + PORT + ": " + e.getMessage(), e);
    }
    throw new ResourceManagerException("the login to " + host + " is not part of this stand-in", null);
  }

  public void disconnect() { }

  /** What a request of a manager that is not connected gets. */
  static SymbolEvent notConnected(String symbol) {
    return new SymbolEvent(DbcCodes.DBCAPI_ERROR.NOT_CONNECTED, "not connected: " + symbol);
  }
}
