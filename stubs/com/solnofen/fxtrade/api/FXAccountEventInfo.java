// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXAccountEventInfo (no registry serves
// that API): an account event's transaction.
package com.solnofen.fxtrade.api;

public class FXAccountEventInfo extends FXEventInfo {
  private final Transaction transaction;

  public FXAccountEventInfo(Transaction transaction) { this.transaction = transaction; }

  public Transaction getTransaction() { return transaction; }
}
