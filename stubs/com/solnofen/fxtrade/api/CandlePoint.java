// Stand-in for the FX broker API's com.solnofen.fxtrade.api.CandlePoint (no registry serves that
// API): one candle (timestamp in seconds).
package com.solnofen.fxtrade.api;

public class CandlePoint {
  private long timestamp;
  private double open, max, min, close;
  private int volume;

  public long getTimestamp() { return timestamp; }
  public double getOpen() { return open; }
  public double getMax() { return max; }
  public double getMin() { return min; }
  public double getClose() { return close; }
  public int getVolume() { return volume; }
}
