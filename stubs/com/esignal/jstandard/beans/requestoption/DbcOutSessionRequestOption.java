// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.requestoption.DbcOutSessionRequestOption (no registry serves that
// API): a request's out-of-session data option.
package com.esignal.jstandard.beans.requestoption;

public class DbcOutSessionRequestOption {
  private final boolean value;

  public DbcOutSessionRequestOption(boolean value) { this.value = value; }
}
