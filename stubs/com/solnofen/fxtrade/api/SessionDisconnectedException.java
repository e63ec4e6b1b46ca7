// Stand-in for the FX broker API's com.solnofen.fxtrade.api.SessionDisconnectedException (no
// registry serves that API): the session with the server is not (or no longer) open.
package com.solnofen.fxtrade.api;

public class SessionDisconnectedException extends RuntimeException {
  public SessionDisconnectedException(String message) { super(message); }
}
