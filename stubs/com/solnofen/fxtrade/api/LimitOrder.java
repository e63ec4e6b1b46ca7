// Stand-in for the FX broker API's com.solnofen.fxtrade.api.LimitOrder (no registry serves that
// API): an entry order at a price, until its expiry (seconds).
package com.solnofen.fxtrade.api;

public class LimitOrder extends Order {
  private long expiry;

  public long getExpiry() { return expiry; }
  public void setExpiry(long expiry) { this.expiry = expiry; }
}
