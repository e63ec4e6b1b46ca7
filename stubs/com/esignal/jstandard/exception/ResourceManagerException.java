// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.exception.ResourceManagerException (no registry serves that API): a manager
// could not be made or connected.
package com.esignal.jstandard.exception;

public class ResourceManagerException extends Exception {
  public ResourceManagerException(String message, Throwable cause) { super(message, cause); }
}
