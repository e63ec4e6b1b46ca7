// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXClient (no registry serves that API):
// a session with the broker, observed for "connected"/"disconnected" events. Logging in needs the
// broker's server, whose address is not part of this stand-in: login() throws
// SessionDisconnectedException, the callers' exception path, and a client that is not logged in has
// no user, rates or time.
package com.solnofen.fxtrade.api;

import java.util.Observable;

public class FXClient extends Observable {
  private boolean keepAliveThread, rateThread, trailingStopMonitor;

  FXClient() { }

  public void setWithKeepAliveThread(boolean b) { keepAliveThread = b; }

  public void setWithRateThread(boolean b) { rateThread = b; }

  public void setWithTrailingStopMonitor(boolean b) { trailingStopMonitor = b; }

  public void login(String user, String password) {
    login(user, password, null, null, null);
  }

  public void login(String user, String password, String session, String token, String application) {
    throw new SessionDisconnectedException("cannot log in " + user + ": no broker server is known to this stand-in");
  }

  public void logout() { }

  public User getUser() { throw notLoggedIn(); }

  public RateTable getRateTable() { throw notLoggedIn(); }

  public long getServerTime() { throw notLoggedIn(); }

  private static SessionDisconnectedException notLoggedIn() {
    return new SessionDisconnectedException("not logged in");
  }
}
