// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXClient (no registry serves that API):
// a session with the broker, observed for "connected"/"disconnected" events. login() opens the TCP
// connection to the client's server ("host:port", from the settings that API names) and throws
// SessionDisconnectedException, the callers' exception path, when no server is set or nothing
// answers; a connection the server closes is reported as "disconnected". The broker's protocol is
// not part of this stand-in: a logged-in client has a user without accounts and an empty rate
// table, and no server time.
package com.solnofen.fxtrade.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Observable;

public class FXClient extends Observable {
  private final String server;
  private boolean keepAliveThread, rateThread, trailingStopMonitor;
  private volatile Socket socket;
  private User user;
  private RateTable rateTable;

  FXClient(String server) { this.server = server; }

  public void setWithKeepAliveThread(boolean b) { keepAliveThread = b; }

  public void setWithRateThread(boolean b) { rateThread = b; }

  public void setWithTrailingStopMonitor(boolean b) { trailingStopMonitor = b; }

  public void login(String user, String password) {
    login(user, password, null, null, null);
  }

  public synchronized void login(String user, String password, String session, String token, String application) {
    if (server == null || server.isBlank()) throw new SessionDisconnectedException("cannot log in " + user + ": no server is set");
    logout();
    int colon = server.lastIndexOf(':');
    Socket s = new Socket();
    try {
      s.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 10000);
    } catch (IOException | RuntimeException e) {
      try { s.close(); } catch (IOException ignored) { }
      throw new SessionDisconnectedException("cannot log in " + user + ": no server answers at " + server + ": " + e.getMessage());
    }
    socket = s;
    this.user = new User();
    rateTable = new RateTable();
    Thread reader = new Thread(() -> read(s), "FXClient reader");
    reader.setDaemon(true);
    reader.start();
    notify("connected");
  }

  /** Reads until the server closes the connection, then tells the observers (not after logout). */
  private void read(Socket s) {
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
    notify("disconnected");
  }

  private void notify(String event) {
    setChanged();
    notifyObservers(event);
  }

  public synchronized void logout() {
    Socket s = socket;
    socket = null;
    if (s != null) try { s.close(); } catch (IOException ignored) { }
  }

  public User getUser() {
    if (socket == null) throw notLoggedIn();
    return user;
  }

  public RateTable getRateTable() {
    if (socket == null) throw notLoggedIn();
    return rateTable;
  }

  public long getServerTime() {
    if (socket == null) throw notLoggedIn();
    throw new SessionDisconnectedException("the server time is not part of this stand-in");
  }

  private static SessionDisconnectedException notLoggedIn() {
    return new SessionDisconnectedException("not logged in");
  }
}
