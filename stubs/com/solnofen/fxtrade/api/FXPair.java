// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXPair (no registry serves that API): a
// currency pair such as "EUR/USD".
package com.solnofen.fxtrade.api;

public class FXPair {
  private final String pair;

  public FXPair(String pair) { this.pair = pair; }

  public String getPair() { return pair; }

  @Override
  public String toString() { return pair; }
}
