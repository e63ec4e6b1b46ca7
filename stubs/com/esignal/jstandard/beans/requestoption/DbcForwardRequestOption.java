// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.requestoption.DbcForwardRequestOption (no registry serves that API):
// a request's forward-order option.
package com.esignal.jstandard.beans.requestoption;

public class DbcForwardRequestOption {
  private final boolean value;

  public DbcForwardRequestOption(boolean value) { this.value = value; }
}
