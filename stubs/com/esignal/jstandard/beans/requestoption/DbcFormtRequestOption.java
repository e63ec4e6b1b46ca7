// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.requestoption.DbcFormtRequestOption (no registry serves that API): a
// request's formatted-data option.
package com.esignal.jstandard.beans.requestoption;

public class DbcFormtRequestOption {
  private final boolean value;

  public DbcFormtRequestOption(boolean value) { this.value = value; }
}
