// Stand-in for the FX broker API's com.solnofen.fxtrade.api.User (no registry serves that API): the
// logged-in user.
package com.solnofen.fxtrade.api;

import java.util.Vector;

public class User {
  private final Vector<Account> accounts = new Vector<>();

  public Vector<Account> getAccounts() { return accounts; }
}
