// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXHistoryPoint (no registry serves that
// API): one point of a rate history (timestamp in seconds).
package com.solnofen.fxtrade.api;

public class FXHistoryPoint {
  private final CandlePoint candle;

  public FXHistoryPoint(CandlePoint candle) { this.candle = candle; }

  public CandlePoint getCandlePoint() { return candle; }
  public long getTimestamp() { return candle.getTimestamp(); }
  public double getMax() { return candle.getMax(); }
  public double getMin() { return candle.getMin(); }
}
