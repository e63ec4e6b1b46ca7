// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.ResourceManager (no
// registry serves that API): the connection shared by the managers. connect() resolves the
// settings' host (ResourceManagerException when it cannot) and opens the TCP connection to it in
// the background, as the API does: the listener hears onConnected when the server answers,
// onError with a ConnectionException when nothing answers, and onDisconnected when the server
// closes the connection. The API's login and data protocol are not part of this stand-in: a
// request is answered with NOT_CONNECTED while no connection is open, and with no data otherwise.
package com.esignal.jstandard.managers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import com.esignal.jstandard.beans.ConnectionSettings;
import com.esignal.jstandard.exception.ConnectionException;
import com.esignal.jstandard.exception.ResourceManagerException;
import com.esignal.jstandard.event.ConnectionEvent;
import com.esignal.jstandard.event.ConnectionListener;
import com.esignal.jstandard.event.SymbolEvent;
import com.esignal.jstandard.managers.dbc.DbcCodes;

public abstract class ResourceManager {
  static final int PORT = 443;

  private volatile Socket socket;

  public void connect(ConnectionSettings settings, ConnectionListener listener) throws ResourceManagerException {
    String host = settings.getHost();
    InetAddress address;
    try {
      address = InetAddress.getByName(host);
    } catch (UnknownHostException | IllegalArgumentException e) {
      throw new ResourceManagerException("unknown host " + host + ": " + e.getMessage(), e);
    }
    disconnect();
    Thread t = new Thread(() -> open(address, host, listener), "eSignal connection " + host);
    t.setDaemon(true);
    t.start();
  }

  private void open(InetAddress address, String host, ConnectionListener listener) {
    Socket s = new Socket();
    try {
      s.connect(new InetSocketAddress(address, PORT), 10000);
    } catch (IOException e) {
      try { s.close(); } catch (IOException ignored) { }
      String msg = "no server answers at " + host + ":" + PORT + ": " + e.getMessage();
      listener.onError(new ConnectionEvent(DbcCodes.DBCAPI_ERROR.NOT_CONNECTED, msg, new ConnectionException(msg)));
      return;
    }
    socket = s;
    listener.onConnected(new ConnectionEvent(null, "connected to " + host, null));
    try (InputStream in = s.getInputStream()) {
      byte[] buf = new byte[4096];
      while (in.read(buf) >= 0) { }
    } catch (IOException ignored) {
    }
    synchronized (this) {
      if (socket != s) return;
      socket = null;
    }
    try { s.close(); } catch (IOException ignored) { }
    listener.onDisconnected(new ConnectionEvent(DbcCodes.DBCAPI_ERROR.NOT_CONNECTED, "connection closed by " + host, null));
  }

  public synchronized void disconnect() {
    Socket s = socket;
    socket = null;
    if (s != null) try { s.close(); } catch (IOException ignored) { }
  }

  boolean isConnected() {
    Socket s = socket;
    return s != null && !s.isClosed();
  }

  /**
   * What a request gets: NOT_CONNECTED while no connection is open, else the given no-data status
   * (the request is not sent: the data protocol is not part of this stand-in).
   */
  SymbolEvent answer(String symbol, Enum<?> noData) {
    if (!isConnected()) return new SymbolEvent(DbcCodes.DBCAPI_ERROR.NOT_CONNECTED, "not connected: " + symbol);
    return new SymbolEvent(noData, "no data for " + symbol);
  }
}
