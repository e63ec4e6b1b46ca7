/*
 * Builds a replay account from replay settings and reports itself as a replay account named by its
 * account ID.
 */
package com.melsanex.platform.databean;

/**
 * Represents the account used by the replay server.
 */
public class ReplayAccount extends Account {
  
  public ReplayAccount(ReplaySettings cfg) {
    super(cfg.getAccountID());
    // Starting cash seeds both balance and cash balance, so they begin equal.
    setBalance(cfg.getCashBalance());
    setCashBalance(cfg.getCashBalance());
    setBaseCurrency(cfg.getBaseCurrency());
    includeCommission = cfg.isIncludeCommission();
  }

  public String getAccountName() {
    return getAccountID();
  }
  
  public boolean isReplayAccount() {
    return true;
  }

}
