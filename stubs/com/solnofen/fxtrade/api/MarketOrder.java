// Stand-in for the FX broker API's com.solnofen.fxtrade.api.MarketOrder (no registry serves that
// API): an order at the market, and an open trade.
package com.solnofen.fxtrade.api;

public class MarketOrder extends Order {
  private long transactionLink;

  public long getTransactionLink() { return transactionLink; }
}
