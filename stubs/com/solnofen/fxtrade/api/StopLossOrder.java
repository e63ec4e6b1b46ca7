// Stand-in for the FX broker API's com.solnofen.fxtrade.api.StopLossOrder (no registry serves that
// API): the stop loss attached to an order.
package com.solnofen.fxtrade.api;

public class StopLossOrder extends Order {
  public StopLossOrder(double price) { setPrice(price); }
}
