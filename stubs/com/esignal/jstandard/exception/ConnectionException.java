// Stand-in for the eSignal market-data API's com.esignal.jstandard.exception.ConnectionException
// (no registry serves that API): why a connection failed.
package com.esignal.jstandard.exception;

public class ConnectionException extends Exception {
  public ConnectionException(String message) { super(message); }
}
