// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXTick (no registry serves that API):
// one rate (timestamp in seconds).
package com.solnofen.fxtrade.api;

public class FXTick {
  private long timestamp;
  private double bid, ask, maxUnits;

  public long getTimestamp() { return timestamp; }
  public double getBid() { return bid; }
  public double getAsk() { return ask; }
  public double getMean() { return (bid + ask) / 2; }
  public double getMaxUnits() { return maxUnits; }
}
