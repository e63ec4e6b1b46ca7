// Stand-in for the FX broker API's com.solnofen.fxtrade.api.TrailingStop (no registry serves that
// API): a trade's trailing stop.
package com.solnofen.fxtrade.api;

public class TrailingStop {
  private double currentValue;

  public double getCurrentValue() { return currentValue; }
}
