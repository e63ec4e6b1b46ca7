// Stand-in for the FX broker API's com.solnofen.fxtrade.api.TakeProfitOrder (no registry serves
// that API): the take profit attached to an order; zero price limits clear it.
package com.solnofen.fxtrade.api;

public class TakeProfitOrder extends Order {
  private double highPriceLimit, lowPriceLimit;

  public TakeProfitOrder(double price) { setPrice(price); }

  public void setHighPriceLimit(double limit) { highPriceLimit = limit; }

  public void setLowPriceLimit(double limit) { lowPriceLimit = limit; }
}
